// Part of the ActiveAndroid stand-in (com.activeandroid, not served by any registry): the table
// of a Model class read from its @Table/@Column annotations, and the mapping between field values
// and SQLite values. Every table has the primary key column "id".
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class TableInfo {
    public static final String ID = "id";

    private static final Map<Class<?>, TableInfo> INFOS = new ConcurrentHashMap<>();

    private final Class<? extends Model> type;
    private final String tableName;
    private final List<Field> fields = new ArrayList<>();
    private volatile boolean ensured;

    private TableInfo(Class<? extends Model> type) {
        this.type = type;
        final Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table annotation");
        }
        tableName = table.name();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
    }

    /** The table of the class; it is created in the database if it does not exist yet. */
    public static TableInfo of(Class<? extends Model> type) {
        TableInfo info = INFOS.get(type);
        if (info == null) {
            info = new TableInfo(type);
            INFOS.put(type, info);
        }
        if (!info.ensured && Cache.isInitialized()) {
            info.ensureTable(Cache.openDatabase());
        }
        return info;
    }

    /** Tables are looked for anew in the next database opened. */
    static void forgetTables() {
        INFOS.clear();
    }

    public String getTableName() {
        return tableName;
    }

    synchronized void ensureTable(SQLiteDatabase db) {
        if (ensured) {
            return;
        }
        final StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : fields) {
            sql.append(", ").append(columnDefinition(field));
        }
        db.execSQL(sql.append(')').toString());
        // Columns added to a class after its table was created are added to the table.
        final Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null)) {
            final int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        }
        // Unlike ActiveAndroid, where a column added to a model needs a migration script, this
        // stub adds any missing column with ALTER TABLE when the table is first ensured in a
        // database.
        for (Field field : fields) {
            final Column column = field.getAnnotation(Column.class);
            if (!existing.contains(column.name().toLowerCase())) {
                // SQLite cannot add a UNIQUE column to an existing table.
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + column.name() + " " + sqlType(field.getType()));
            }
            if (column.index()) {
                db.execSQL("CREATE INDEX IF NOT EXISTS index_" + tableName + "_" + column.name()
                        + " ON " + tableName + " (" + column.name() + ")");
            }
        }
        ensured = true;
    }

    private static String columnDefinition(Field field) {
        final Column column = field.getAnnotation(Column.class);
        return column.name() + " " + sqlType(field.getType()) + (column.unique() ? " UNIQUE" : "");
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // integers, booleans (0/1) and related models (their id)
        return "INTEGER";
    }

    ContentValues toContentValues(Model model) {
        final ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                final String name = field.getAnnotation(Column.class).name();
                final Object value = toSqlValue(field.get(model));
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** A field or argument value as stored in SQLite: Long, Double, String, byte[] or null. */
    public static Object toSqlValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Model) {
            return ((Model) value).getId();
        }
        if (value instanceof byte[]) {
            return value;
        }
        return value.toString();
    }

    /** Arguments as bind values for SQLiteDatabase.execSQL. */
    public static Object[] bindArgs(List<Object> args) {
        final Object[] result = new Object[args.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = toSqlValue(args.get(i));
        }
        return result;
    }

    /** A new object of the class filled from the cursor's current row (columns found by name). */
    public <T extends Model> T fromCursor(Cursor cursor) {
        try {
            final Constructor<? extends Model> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            final Model model = constructor.newInstance();
            final int idIndex = cursor.getColumnIndex(ID);
            if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                model.setId(cursor.getLong(idIndex));
            }
            for (Field field : fields) {
                final int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
                if (index < 0) {
                    continue;
                }
                final Class<?> fieldType = field.getType();
                if (cursor.isNull(index)) {
                    if (!fieldType.isPrimitive()) {
                        field.set(model, null);
                    }
                    continue;
                }
                field.set(model, readValue(cursor, index, fieldType));
            }
            @SuppressWarnings("unchecked") final T result = (T) model;
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        }
        if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        }
        if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        }
        if (type == byte[].class) {
            return cursor.getBlob(index);
        }
        if (type.isEnum()) {
            return Enum.valueOf((Class) type, cursor.getString(index));
        }
        if (Model.class.isAssignableFrom(type)) {
            return Model.load((Class<? extends Model>) type, cursor.getLong(index));
        }
        // Types that ActiveAndroid maps through its type serializers, such as java.util.Date or
        // UUID, throw here, and toSqlValue stores them as their toString text.
        throw new IllegalStateException("Unsupported column type " + type.getName());
    }
}
