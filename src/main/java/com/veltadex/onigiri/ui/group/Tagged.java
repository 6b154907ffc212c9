/*
 * Pairs an int kind with an untyped payload; getPayload casts unchecked to the caller's expected
 * type.
 */
package com.veltadex.onigiri.ui.group;

public class Tagged {
    private int kind;
    private Object payload;

    public Tagged(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public int getKind() {
        return kind;
    }

    public <T> T getPayload() {
        return (T) payload;
    }
}
