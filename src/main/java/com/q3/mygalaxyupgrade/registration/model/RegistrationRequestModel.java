/*
 * Wraps a RegisterationData under the JSON key "Data". That field stays null, and default Gson
 * omits it, until setData is called.
 */
package com.q3.mygalaxyupgrade.registration.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistrationRequestModel implements Serializable {
    @SerializedName("Data")
    private RegisterationData Data;

    public RegisterationData getData() {
        return Data;
    }

    public void setData(RegisterationData data) {
        Data = data;
    }
}
