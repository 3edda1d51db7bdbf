// Stand-in for ActiveAndroid's com.activeandroid.query.Select (not served by any registry):
// starts a SELECT; with no columns the selected table's columns are read into objects.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {
    private final String[] columns;
    private boolean distinct;

    public Select() {
        columns = null;
    }

    public Select(String... columns) {
        this.columns = columns;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public From from(Class<? extends Model> type) {
        return new From(type, From.Kind.SELECT, distinct, columns);
    }
}
