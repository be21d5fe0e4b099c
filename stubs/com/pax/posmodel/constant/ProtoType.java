/* Stand-in for the PAX model library's ProtoType (com.pax.posmodel, not served): classic or PJ (JSON) protocol. */
package com.pax.posmodel.constant;

public enum ProtoType {
    CLASSIC, PJ
}
