/*
 * Stand-in for the PAX framework annotation processor's @ClassInterface (PAX communication SDK, not
 * served): names the public class generated for an interface. Only a marker here.
 */
package com.pax.framework.compiler.annotation.host;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ClassInterface {
    String value();

    boolean isSingleton() default false;
}
