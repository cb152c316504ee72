/*
 * Outcome of one ad load: loaded, failed with a message, or timed out.
 */
package com.gallavik.ad;

public interface AdLoadListener {
    void onLoaded();

    void onError(String msg);

    void onTimeout();
}
