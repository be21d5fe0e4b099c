/* Stand-in for the PAX model library's @NullProperty (com.pax.posmodel, not served): a packer whose request has no properties. */
package com.pax.posmodel.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface NullProperty {
}
