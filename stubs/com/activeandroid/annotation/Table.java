// Stand-in for ActiveAndroid's @Table annotation (com.activeandroid, not served by any registry):
// names the SQLite table a Model subclass is stored in. Only the attribute the app uses.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name();
}
