package cn.jpush.android.api;

import java.util.Set;

/** STAND-IN for the JPush SDK (not served here): the tag/alias result callback. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
