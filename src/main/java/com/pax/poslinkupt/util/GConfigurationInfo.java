package com.pax.poslinkupt.util;

/**
 * One terminal configuration entry: its name and value.
 */
public final class GConfigurationInfo {

    public String name = "";

    public String value = "";
}
