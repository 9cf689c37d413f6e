/*
 * RegistrationManager.register wraps this callback in its Reply, so progress is hidden before
 * either onSuccess or onError runs.
 */
package com.q3.mygalaxyupgrade.listener;

import com.q3.mygalaxyupgrade.network.callback.ProgressCallback;
import com.q3.mygalaxyupgrade.network.response.BaseResponse;
import com.q3.mygalaxyupgrade.registration.model.RegistrationResponse;

/**
 * Callback for the registration request.
 */
public interface RegistrationCallback extends ProgressCallback {

    void onSuccess(BaseResponse<RegistrationResponse> response);

    void onError(String errorMsg);

}
