/*
 * Method-only marker annotation with class retention, so it is recorded in class files but cannot
 * be read by reflection.
 */
package com.jalnelia.rtc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface DontProguard {
}
