/*
 * Pairs a nickname string with a ranking string, both mapped from JSON keys by Gson. The ranking
 * is a String, not a number, so any numeric ordering needs parsing by the caller. The copy
 * constructor copies both references, which is enough because Strings are immutable.
 */
package com.veltadex.onigiri.api.model.mimir;

import com.google.gson.annotations.SerializedName;

public class CachedAwardResponse {

    @SerializedName(value = "nickname")
    private String nickname;

    @SerializedName(value = "ranking")
    private String ranking;

    public CachedAwardResponse() {
    }

    public CachedAwardResponse(CachedAwardResponse cachedAwardResponse) {
        nickname = cachedAwardResponse.getNickname();
        ranking = cachedAwardResponse.getRanking();
    }

    public String getNickname() {
        return nickname;
    }

    public String getRanking() {
        return ranking;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }
}
