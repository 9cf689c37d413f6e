/*
 * Maps the backend's common JSON envelope: a success flag, a message, a service token and a list
 * of results whose element type the caller chooses. Fields absent from the reply keep Java
 * defaults, so isSuccess returns false and the other getters return null.
 */
package com.q3.mygalaxyupgrade.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseResponse<T> {

    @Expose
    @SerializedName("IsSuccess")
    private boolean success;

    @Expose
    @SerializedName("Message")
    private String message;

    @Expose
    @SerializedName("ServiceToken")
    private String serviceToken;

    @Expose
    @SerializedName("Results")
    private List<T> results;

    public String getMessage() {
        return message;
    }

    public List<T> getResults() {
        return results;
    }

    public String getServiceToken() {
        return serviceToken;
    }

    public boolean isSuccess() {
        return success;
    }
}
