package com.q3.mygalaxyupgrade.network;

import com.q3.mygalaxyupgrade.network.client.ApiClient;
import com.q3.mygalaxyupgrade.network.response.BaseResponse;
import com.q3.mygalaxyupgrade.registration.model.RegistrationRequestModel;
import com.q3.mygalaxyupgrade.registration.model.RegistrationResponse;

import java.util.HashMap;

public class ApiRequests {

    private static ApiService apiService;

    public static c.b_2<BaseResponse> requestOtp(String mobileNumber) {
        apiService = ApiClient.getInstance().getService();

        HashMap<String, String> json = new HashMap<>();
        json.put("MobileNo", mobileNumber);
        c.b_2<BaseResponse> call = apiService.requestOtp(json);
        return call;
    }

    public static c.b_2<BaseResponse<RegistrationResponse>> register(RegistrationRequestModel requestModel, String authToken) {
        apiService = ApiClient.getInstance().getService();
        return apiService.register(requestModel, "1", authToken);
    }

    public static c.b_2<BaseResponse> verifyOtp(String mobileNumber, String otp) {
        apiService = ApiClient.getInstance().getService();

        HashMap<String, String> json = new HashMap<>();
        json.put("MobileNo", mobileNumber);
        json.put("OTP", otp);

        c.b_2<BaseResponse> call = apiService.verifyOtp(json, "1");
        return call;
    }

}
