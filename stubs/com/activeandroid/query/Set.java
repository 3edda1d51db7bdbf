// Part of the ActiveAndroid stand-in (com.activeandroid.query, not served by any registry): the
// SET part of an Update, with an optional WHERE; execute() runs the UPDATE with bound arguments.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Set {
    private final Class<? extends Model> type;
    private final String setClause;
    private String whereClause;
    private final List<Object> args = new ArrayList<>();
    private final List<Object> whereArgs = new ArrayList<>();

    Set(Class<? extends Model> type, String setClause, Object... args) {
        this.type = type;
        this.setClause = setClause;
        this.args.addAll(Arrays.asList(args));
    }

    public Set where(String clause, Object... args) {
        whereClause = clause;
        whereArgs.clear();
        whereArgs.addAll(Arrays.asList(args));
        return this;
    }

    public void execute() {
        final StringBuilder sql = new StringBuilder("UPDATE ")
                .append(TableInfo.of(type).getTableName()).append(" SET ").append(setClause);
        final List<Object> bound = new ArrayList<>();
        for (Object arg : args) {
            bound.add(TableInfo.toSqlValue(arg));
        }
        if (whereClause != null) {
            sql.append(" WHERE ").append(whereClause);
            for (Object arg : whereArgs) {
                bound.add(TableInfo.toSqlValue(arg));
            }
        }
        Cache.openDatabase().execSQL(sql.toString(), bound.toArray());
    }
}
