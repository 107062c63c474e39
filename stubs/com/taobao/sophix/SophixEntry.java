/*
 * Stand-in for the Sophix hot-fix SDK (com.taobao.sophix), not the library's code.
 * Marks the nested class of a SophixApplication whose value() names the real application class.
 */
package com.taobao.sophix;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SophixEntry {
    /**
     * The application class that SophixApplication creates and hands the lifecycle to.
     */
    Class<?> value();
}
