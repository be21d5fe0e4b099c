package com.quadania.keepalive;

public final class R {
}
