/*
 * Holds two optional boolean flags read from a member's JSON under the keys can_half_subscribe and
 * is_top10.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class MemberExtras {
    @SerializedName("can_half_subscribe")
    private Boolean canHalfSubscribe;
    /**
     * Null when the key is absent, so callers must tell null apart from false before unboxing.
     */
    @SerializedName("is_top10")
    private Boolean isTop10;

    public MemberExtras() {
    }

    public MemberExtras(MemberExtras memberExtras) {
        canHalfSubscribe = memberExtras.getCanHalfSubscribe();
        isTop10 = memberExtras.getIsTop10();
    }

    public Boolean getCanHalfSubscribe() {
        return canHalfSubscribe;
    }

    public Boolean getIsTop10() {
        return isTop10;
    }

    public void setCanHalfSubscribe(Boolean canHalfSubscribe) {
        this.canHalfSubscribe = canHalfSubscribe;
    }

    public void setIsTop10(Boolean isTop10) {
        this.isTop10 = isTop10;
    }
}
