package com.veltadex.onigiri.util;

import com.google.gson.Gson;
import com.veltadex.onigiri.api.model.mimir.SimpleUser;

/**
 * JSON through one Gson instance. fromJson(Object, Class) copies one model into another model
 * class by way of its JSON, so the fields that share a JSON name carry over.
 */
public class GsonHelper {

    private static final Gson GSON = new Gson();

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(Object src, Class<T> type) {
        return src == null ? null : GSON.fromJson(GSON.toJsonTree(src), type);
    }

    /** The name a user is shown under; "" when there is none. */
    public static String getDisplayName(SimpleUser user) {
        return user == null || user.getNickname() == null ? "" : user.getNickname();
    }
}
