package com.pax.poslinkupt.util;

/**
 * One terminal configuration entry: its name and value.
 */
public final class SConfigurationInfo {

    public String name = "";

    public String value = "";
}
