package com.pax.poscore.internal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The link type of a communication setting class: "TCP", "SSL", "HTTP", "HTTPS", "UART", "CUSTOM",
 * read by BaseTerminalImpl.init.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CommSettingType {
    String value();
}
