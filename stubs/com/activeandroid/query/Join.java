// Part of the ActiveAndroid stand-in (com.activeandroid.query, not served by any registry): a
// LEFT JOIN of a From, completed by on(condition).
package com.activeandroid.query;

public final class Join {
    private final From from;
    private final String tableName;

    Join(From from, String tableName) {
        this.from = from;
        this.tableName = tableName;
    }

    public From on(String condition) {
        return from.addJoin(" LEFT JOIN " + tableName + " ON " + condition);
    }
}
