/*
 * Builds Retrofit calls for the OTP and registration endpoints without executing them, so callers
 * must enqueue or execute the returned Call. Each method first reads the service from the
 * ApiClient singleton into a shared static field, so every call uses whatever service ApiClient
 * holds at that moment.
 */
package com.q3.mygalaxyupgrade.network;

import com.q3.mygalaxyupgrade.network.client.ApiClient;
import com.q3.mygalaxyupgrade.network.response.BaseResponse;
import com.q3.mygalaxyupgrade.registration.model.RegistrationRequestModel;
import com.q3.mygalaxyupgrade.registration.model.RegistrationResponse;

import java.util.HashMap;

import retrofit2.Call;

public class ApiRequests {

    private static ApiService apiService;

    public static Call<BaseResponse> requestOtp(String mobileNumber) {
        apiService = ApiClient.getInstance().getService();

        // The map is sent as the request body, with its keys used as field names exactly as
        // written.
        HashMap<String, String> json = new HashMap<>();
        json.put("MobileNo", mobileNumber);
        Call<BaseResponse> call = apiService.requestOtp(json);
        return call;
    }

    public static Call<BaseResponse<RegistrationResponse>> register(RegistrationRequestModel requestModel, String authToken) {
        apiService = ApiClient.getInstance().getService();
        return apiService.register(requestModel, "1", authToken);
    }

    public static Call<BaseResponse> verifyOtp(String mobileNumber, String otp) {
        apiService = ApiClient.getInstance().getService();

        HashMap<String, String> json = new HashMap<>();
        json.put("MobileNo", mobileNumber);
        json.put("OTP", otp);

        // The DeviceType header is sent as "1" here, as it is in register.
        Call<BaseResponse> call = apiService.verifyOtp(json, "1");
        return call;
    }

}
