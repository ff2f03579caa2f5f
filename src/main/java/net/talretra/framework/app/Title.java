/*
 * Retained at runtime so reflection can read a class's title resource id; it applies to type
 * declarations only.
 */
package net.talretra.framework.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Title string resource of a fragment class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Title {
    int value();
}
