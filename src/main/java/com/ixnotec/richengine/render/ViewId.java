/*
 * Runtime-visible marker for fields carrying a string view id, empty by default.
 */
package com.ixnotec.richengine.render;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewId {
    String id() default "";
}
