package com.q3.mygalaxyupgrade.network;

import c.q.i;
import c.q.o;

import com.q3.mygalaxyupgrade.network.response.BaseResponse;
import com.q3.mygalaxyupgrade.registration.model.RegistrationRequestModel;
import com.q3.mygalaxyupgrade.registration.model.RegistrationResponse;

import java.util.HashMap;

public interface ApiService {
    @o("GetOTP")
    c.b_2<BaseResponse> requestOtp(@c.q.a_2 HashMap<String, String> body);  //Inject body parameters with key value

    @o("VerifyOTP")
    c.b_2<BaseResponse> verifyOtp(@c.q.a_2 HashMap<String, String> body, @i("DeviceType") String deviceType);  //inject header parameters

    @o("Registration")
    c.b_2<BaseResponse<RegistrationResponse>> register(@c.q.a_2 RegistrationRequestModel requestModel, @i("DeviceType") String deviceType, @i("AuthToken") String authToken);
}
