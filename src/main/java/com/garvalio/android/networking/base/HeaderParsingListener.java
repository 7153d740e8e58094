/*
 * Hook given a Volley network response so its headers can be read.
 */
package com.garvalio.android.networking.base;

import com.android.volley.NetworkResponse;

public interface HeaderParsingListener {
    void parseNetworkResponseListener(NetworkResponse networkResponse);
}
