/*
 * Start and end hooks that BaseApi calls around a queued request.
 */
package com.garvalio.android.networking.base;

public interface ExecutionListener {
    void executionStarted();
    void executionCompleted();
}
