/*
 * Maps a JSON object whose keys are the numeric strings 180, 30, 360 and 90, each holding an
 * Integer. Java identifiers cannot start with a digit, so each field takes an underscore prefix
 * and @SerializedName ties it back to its numeric key.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class GroupChargeResponse {

    /**
     * Changing the text of any of these keys breaks the mapping silently, because Gson then leaves
     * the field null.
     */
    @SerializedName(value = "180")
    private Integer _180;

    @SerializedName(value = "30")
    private Integer _30;

    @SerializedName(value = "360")
    private Integer _360;

    @SerializedName(value = "90")
    private Integer _90;

    public GroupChargeResponse() {
    }

    /**
     * All four values are immutable Integers, so copying references gives a fully independent
     * copy.
     */
    public GroupChargeResponse(GroupChargeResponse groupChargeResponse) {
        _180 = groupChargeResponse.get_180();
        _30 = groupChargeResponse.get_30();
        _360 = groupChargeResponse.get_360();
        _90 = groupChargeResponse.get_90();
    }

    public Integer get_180() {
        return _180;
    }

    public Integer get_30() {
        return _30;
    }

    public Integer get_360() {
        return _360;
    }

    public Integer get_90() {
        return _90;
    }

    public void set_180(Integer _180) {
        this._180 = _180;
    }

    public void set_30(Integer _30) {
        this._30 = _30;
    }

    public void set_360(Integer _360) {
        this._360 = _360;
    }

    public void set_90(Integer _90) {
        this._90 = _90;
    }
}
