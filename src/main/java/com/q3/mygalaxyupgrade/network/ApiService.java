/*
 * Declares three POST endpoints for Retrofit to turn into calls. Each path is relative to the base
 * URL of the Retrofit instance that creates the service. Each @Header parameter is sent as a
 * request header carrying the value passed in.
 */
package com.q3.mygalaxyupgrade.network;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import com.q3.mygalaxyupgrade.network.response.BaseResponse;
import com.q3.mygalaxyupgrade.registration.model.RegistrationRequestModel;
import com.q3.mygalaxyupgrade.registration.model.RegistrationResponse;

import java.util.HashMap;

public interface ApiService {
    @POST("GetOTP")
    Call<BaseResponse> requestOtp(@Body HashMap<String, String> body);  //Inject body parameters with key value

    @POST("VerifyOTP")
    Call<BaseResponse> verifyOtp(@Body HashMap<String, String> body, @Header("DeviceType") String deviceType);  //inject header parameters

    @POST("Registration")
    Call<BaseResponse<RegistrationResponse>> register(@Body RegistrationRequestModel requestModel, @Header("DeviceType") String deviceType, @Header("AuthToken") String authToken);
}
