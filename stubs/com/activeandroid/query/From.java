// Stand-in for ActiveAndroid's com.activeandroid.query.From (not served by any registry): the
// FROM part of a Select or Delete with joins, where/and conditions (arguments bound as "?"
// parameters), group by, order by, limit and offset. execute() returns the selected rows as
// objects (a Delete returns null), executeSingle() the first row or null, count() the row count.
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class From {
    enum Kind { SELECT, DELETE }

    private final Class<? extends Model> type;
    private final Kind kind;
    private final boolean distinct;
    private final String[] columns;
    private final StringBuilder joins = new StringBuilder();
    private String where;
    private final List<Object> whereArgs = new ArrayList<>();
    private String groupBy;
    private String orderBy;
    private String limit;
    private String offset;

    From(Class<? extends Model> type, Kind kind, boolean distinct, String[] columns) {
        this.type = type;
        this.kind = kind;
        this.distinct = distinct;
        this.columns = columns;
    }

    From addJoin(String join) {
        joins.append(join);
        return this;
    }

    public Join leftJoin(Class<? extends Model> type) {
        return new Join(this, TableInfo.of(type).getTableName());
    }

    /** Sets the condition (replacing an earlier one) with its arguments. */
    public From where(String clause, Object... args) {
        where = clause;
        whereArgs.clear();
        whereArgs.addAll(Arrays.asList(args));
        return this;
    }

    /** Adds a condition with AND. */
    public From and(String clause, Object... args) {
        where = where == null ? clause : "(" + where + ") AND (" + clause + ")";
        whereArgs.addAll(Arrays.asList(args));
        return this;
    }

    /** Adds a condition with OR. */
    public From or(String clause, Object... args) {
        where = where == null ? clause : "(" + where + ") OR (" + clause + ")";
        whereArgs.addAll(Arrays.asList(args));
        return this;
    }

    public From groupBy(String groupBy) {
        this.groupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public From offset(int offset) {
        this.offset = String.valueOf(offset);
        return this;
    }

    private String tableName() {
        return TableInfo.of(type).getTableName();
    }

    private String tail(String limitOverride) {
        final StringBuilder sql = new StringBuilder(joins);
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (groupBy != null) {
            sql.append(" GROUP BY ").append(groupBy);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        final String lim = limitOverride != null ? limitOverride : limit;
        if (lim != null) {
            sql.append(" LIMIT ").append(lim);
        }
        if (offset != null) {
            // SQLite needs a LIMIT before OFFSET; -1 means no limit.
            sql.append(lim == null ? " LIMIT -1" : "").append(" OFFSET ").append(offset);
        }
        return sql.toString();
    }

    private String selectSql(String limitOverride) {
        final String cols = columns == null || columns.length == 0
                ? tableName() + ".*" : String.join(", ", columns);
        return "SELECT " + (distinct ? "DISTINCT " : "") + cols + " FROM " + tableName() + tail(limitOverride);
    }

    /** The statement as SQL text, with "?" left for the arguments. */
    public String toSql() {
        if (kind == Kind.DELETE) {
            return "DELETE FROM " + tableName() + (where != null ? " WHERE " + where : "");
        }
        return selectSql(null);
    }

    private String[] args() {
        final String[] result = new String[whereArgs.size()];
        for (int i = 0; i < result.length; i++) {
            final Object value = TableInfo.toSqlValue(whereArgs.get(i));
            result[i] = value == null ? null : value.toString();
        }
        return result;
    }

    public <T extends Model> List<T> execute() {
        if (kind == Kind.DELETE) {
            // The stub only runs the DELETE and returns null. ActiveAndroid's From.execute also
            // calls notifyChange on the content resolver for the type's URI after a delete, so an
            // observer of that table is not told here.
            Cache.openDatabase().execSQL(toSql(), TableInfo.bindArgs(whereArgs));
            return null;
        }
        return query(selectSql(null));
    }

    public <T extends Model> T executeSingle() {
        if (kind == Kind.DELETE) {
            execute();
            return null;
        }
        final List<T> rows = query(selectSql("1"));
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        final String sql = "SELECT COUNT(*) FROM " + tableName() + tail(null);
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql, args())) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    private <T extends Model> List<T> query(String sql) {
        final TableInfo info = TableInfo.of(type);
        final List<T> result = new ArrayList<>();
        // Each row is read by TableInfo.fromCursor. ActiveAndroid instead reuses an instance it
        // already holds in its cache for the same id, so two queries here can give separate
        // objects for one row.
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql, args())) {
            while (cursor.moveToNext()) {
                result.add(info.<T>fromCursor(cursor));
            }
        }
        return result;
    }
}
