/*
 * Gson reads the "scopes" key into a list of strings; the getter hands back that same list, not a
 * copy, so changes made to it show in this object.
 */
package com.veltadex.onigiri.api.model.ymir_api;

import com.google.gson.annotations.SerializedName;

/**
 * Scopes of a backend client.
 */
public class Scopes {

    @SerializedName("scopes")
    private java.util.List<String> scopes;

    public Scopes() {
    }

    public java.util.List<String> getScopes() {
        return scopes;
    }

    public void setScopes(java.util.List<String> scopes) {
        this.scopes = scopes;
    }
}
