package com.veltadex.onigiri.kotlin.chatroom;

/**
 * How the room list grows when older messages load: upwards (oldest at the top) or downwards.
 */
public enum LoadDirection {
    BOTTOM_TO_TOP,
    TOP_TO_BOTTOM
}
