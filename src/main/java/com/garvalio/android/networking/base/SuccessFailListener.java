/*
 * A pair of callbacks that report success or failure, each with an integer code.
 */
package com.garvalio.android.networking.base;

public interface SuccessFailListener {
    void success(int code);
    void failed(int code);
}
