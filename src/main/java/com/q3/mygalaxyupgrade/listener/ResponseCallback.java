/*
 * Callback for a network call: success gets the parsed BaseResponse, error gets a message, and
 * onHideProgress comes from ProgressCallback.
 */
package com.q3.mygalaxyupgrade.listener;

import com.q3.mygalaxyupgrade.network.callback.ProgressCallback;
import com.q3.mygalaxyupgrade.network.response.BaseResponse;

public interface ResponseCallback extends ProgressCallback {

    void onSuccess(BaseResponse response);

    void onError(String errorMsg);

}
