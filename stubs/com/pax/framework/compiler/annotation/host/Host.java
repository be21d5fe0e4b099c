/*
 * Stand-in for the PAX framework annotation processor's @Host (PAX communication SDK, not served):
 * marks a class the SDK instantiates. Only a marker here; nothing is generated.
 */
package com.pax.framework.compiler.annotation.host;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Host {
}
