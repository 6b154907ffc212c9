/*
 * Wraps a single auth approach string that Gson maps to the auth_approach JSON key. It has a
 * no-argument constructor and a copy constructor.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

public class AuthApproach {

    @SerializedName("auth_approach")
    private String authApproach;

    public AuthApproach() {

    }

    public AuthApproach(AuthApproach other) {
        this.authApproach = other.getAuthApproach();
    }

    public String getAuthApproach() {
        return authApproach;
    }

    public void setAuthApproach(String authApproach) {
        this.authApproach = authApproach;
    }
}
