package com.q3.mygalaxyupgrade.network.callback;

/**
 * Callback for a request that ends either with a response object or with an error message.
 */
public interface ResponseCallback {

    void onSuccess(Object response);

    void onError(String errorMsg);

}
