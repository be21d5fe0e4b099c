package com.pax.poslinkupt.internal.annotation;

import com.pax.poslinkupt.Response;
import com.pax.posmodel.internal.BasePacker;
import com.pax.posmodel.internal.BaseUnpacker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标识请求打包类和应答解包类名称
 * <p>File：PackerClassName.java</p>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.ANNOTATION_TYPE, ElementType.PACKAGE})
public @interface PackerClassName {
    /**
     * 请求打包类
     *
     * @return BasePacker
     */
    Class<? extends BasePacker> packerClass() default BasePacker.class;

    /**
     * 应答解包类
     *
     * @return BaseUnpacker
     */
    Class<? extends BaseUnpacker> unPackerClass() default BaseUnpacker.class;

    /**
     * 应答类
     *
     * @return Response
     */
    Class<? extends Response> responseClass() default Response.class;
}
