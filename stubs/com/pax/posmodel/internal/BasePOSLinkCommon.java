/* Stand-in for the PAX model library's BasePOSLinkCommon (com.pax.posmodel, not served). */
package com.pax.posmodel.internal;

public class BasePOSLinkCommon {
}
