/* Stand-in for the PAX model library's BaseUnpacker (com.pax.posmodel, not served): unpackers declare a method per ProtoType. */
package com.pax.posmodel.internal;

public abstract class BaseUnpacker<T> {
}
