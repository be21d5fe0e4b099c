/* Stand-in for the PAX model library's BasePacker (com.pax.posmodel, not served): packers declare a method per ProtoType. */
package com.pax.posmodel.internal;

public abstract class BasePacker<T> {
}
