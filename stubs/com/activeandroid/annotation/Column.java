// Stand-in for ActiveAndroid's @Column annotation (com.activeandroid, not served by any registry):
// marks a Model field stored in a table column. Only the attributes the app uses.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    /** Creates an index on the column. */
    boolean index() default false;

    /** Declares the column UNIQUE. */
    boolean unique() default false;
}
