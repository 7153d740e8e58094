/*
 * Callbacks through which BaseApi delivers a reply, HTTP error or failure state.
 */
package com.garvalio.android.networking.base;

public interface ApiInterfaceListener {
    void onDataObtained(Object object);
    void onErrorObtained(int code,String response);
    void onNetworkNotFound();
    void poorNetworkOrNotFound();
    void requestWasCancelled();
}
