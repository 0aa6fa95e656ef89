/*
 * Holds the status call's JSON reply as Gson fills it; a key missing from the reply leaves its
 * field null.
 */
package com.zalrilia.vacscanner.Api.Models;

import com.google.gson.annotations.SerializedName;

public class ResponseModel {
    @SerializedName("Exception")
    private Boolean exception;
    @SerializedName("Data")
    private String data;

    public Boolean getException() {
        return exception;
    }

    public String getData() {
        return data;
    }
}
