package com.jalvolix.javascriptinterface;

public final class R {
}
