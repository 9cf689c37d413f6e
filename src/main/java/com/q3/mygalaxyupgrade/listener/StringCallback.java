package com.q3.mygalaxyupgrade.listener;

import com.q3.mygalaxyupgrade.network.callback.ProgressCallback;

/**
 * Callback for a request that ends either with the server's message or with an error message.
 */
public interface StringCallback extends ProgressCallback {

    /**
     * Gets the message of a successful response.
     */
    void onSuccess(String message);

    void onFailure(String errorMsg);

}
