package com.pelrilia.ibot;

public final class R {
    private R() {}
}
