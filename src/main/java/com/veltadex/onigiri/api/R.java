package com.veltadex.onigiri.api;

public final class R {
}
