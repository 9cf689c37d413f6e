/*
 * Each public method starts one Retrofit call built by ApiRequests and hands it a Reply. The Reply
 * maps the shared outcome to the caller's own callback method names. The phone-number call reports
 * only the server's message, while the OTP and registration calls pass the whole response body on.
 * The single shared instance keeps no state between calls.
 */
package com.q3.mygalaxyupgrade.listener;

import com.q3.mygalaxyupgrade.network.ApiRequests;
import com.q3.mygalaxyupgrade.network.callback.ProgressCallback;
import com.q3.mygalaxyupgrade.network.response.BaseResponse;
import com.q3.mygalaxyupgrade.registration.model.RegistrationRequestModel;
import com.q3.mygalaxyupgrade.registration.model.RegistrationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the sign-up requests without blocking. Each reply first hides the progress, then reports
 * success when the backend says IsSuccess, or failure with the server's message or the network
 * error's text, never null.
 */
public class RegistrationManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final RegistrationManager instance = new RegistrationManager();

    public static RegistrationManager getInstance() {
        return instance;
    }

    public void fetchInfo(String mobile, final StringCallback callback) {
        ApiRequests.requestOtp(mobile).enqueue(new Reply<BaseResponse>(callback) {
            @Override
            void onSuccess(BaseResponse body) {
                // Only the message of the OTP request's reply reaches the caller.
                callback.onSuccess(body.getMessage());
            }

            @Override
            void onFailure(String message) {
                callback.onFailure(message);
            }
        });
    }

    public void login(String mobile, String otp, final ResponseCallback callback) {
        ApiRequests.verifyOtp(mobile, otp).enqueue(new Reply<BaseResponse>(callback) {
            @Override
            void onSuccess(BaseResponse body) {
                callback.onSuccess(body);
            }

            @Override
            void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    public void register(RegistrationRequestModel model, String authToken, final RegistrationCallback callback) {
        ApiRequests.register(model, authToken).enqueue(new Reply<BaseResponse<RegistrationResponse>>(callback) {
            @Override
            void onSuccess(BaseResponse<RegistrationResponse> body) {
                callback.onSuccess(body);
            }

            @Override
            void onFailure(String message) {
                callback.onError(message);
            }
        });
    }

    /**
     * T is bounded by BaseResponse so that onResponse can call isSuccess and getMessage on any
     * reply body.
     */
    private abstract static class Reply<T extends BaseResponse> implements Callback<T> {

        private final ProgressCallback progress;

        Reply(ProgressCallback progress) {
            this.progress = progress;
        }

        abstract void onSuccess(T body);

        abstract void onFailure(String message);

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Progress is hidden before either branch runs, so a callback that shows a dialog or
            // changes screen does so with the progress dialog gone.
            progress.onHideProgress();
            T body = response.body();
            if (body != null && body.isSuccess()) {
                onSuccess(body);
            } else {
                // Retrofit gives a null body for non-2xx replies. That case, and a body without a
                // message, both pass "" rather than null.
                onFailure(body != null && body.getMessage() != null ? body.getMessage() : "");
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            progress.onHideProgress();
            // Exceptions without a message fall back to toString, which at least names the
            // exception class.
            onFailure(t.getMessage() != null ? t.getMessage() : t.toString());
        }
    }
}
