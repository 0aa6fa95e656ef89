/*
 * Receives the token endpoint's JSON; Gson fills only access_token and skips every other key.
 */
package com.zalrilia.vacscanner.Api.Models;

import com.google.gson.annotations.SerializedName;

// The token endpoint's answer.
public class login {
    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
