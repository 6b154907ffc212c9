/*
 * A model with no fields, so Gson maps it to an empty JSON object.
 */
package com.veltadex.onigiri.api.model.ymir_api;

public class None {

    public None() {

    }

    public None(None other) {

    }

}
