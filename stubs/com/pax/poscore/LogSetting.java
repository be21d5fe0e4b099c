/* Stand-in for the PAX POSLink core's LogSetting (com.pax.poscore, not served): log levels of the SDK. */
package com.pax.poscore;

public class LogSetting {
    public int printLevel = 4;
    public int writeLevel = 8;
}
