/*
 * Gson reads the response's "URL" key into url; getWebUrl returns null when that key is missing.
 */
package com.q3.mygalaxyupgrade.registration.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationResponse {

    @SerializedName("URL")
    @Expose
    private String url;

    public String getWebUrl() {
        return url;
    }

}
