// Stand-in for ActiveAndroid's com.activeandroid.Model (not served by any registry): base class of
// the stored entities. save() inserts or updates the row of the object, delete() removes it, load()
// reads one row by id. The row id is kept in the object (null until saved or loaded).
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.query.Select;

import java.util.List;

public abstract class Model {
    private Long mId;

    public Long getId() {
        return mId;
    }

    void setId(Long id) {
        mId = id;
    }

    /** Inserts the object, or updates its row once it has an id; returns the id (-1 if the insert failed). */
    public Long save() {
        final TableInfo info = TableInfo.of(getClass());
        final SQLiteDatabase db = Cache.openDatabase();
        final ContentValues values = info.toContentValues(this);
        if (mId == null) {
            mId = db.insert(info.getTableName(), null, values);
        } else {
            db.update(info.getTableName(), values, TableInfo.ID + " = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public void delete() {
        final TableInfo info = TableInfo.of(getClass());
        Cache.openDatabase().delete(info.getTableName(), TableInfo.ID + " = ?", new String[]{String.valueOf(mId)});
    }

    /** The stored object of the type with the id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        return new Select().from(type).where(TableInfo.ID + " = ?", id).executeSingle();
    }

    /** The stored objects of the type whose column foreignKey refers to this object. */
    protected <T extends Model> List<T> getMany(Class<T> type, String foreignKey) {
        return new Select().from(type).where(foreignKey + " = ?", mId).execute();
    }

    /** Same table and same id; an object not yet saved only equals itself. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Model) || mId == null) {
            return false;
        }
        final Model other = (Model) obj;
        return getClass() == other.getClass() && mId.equals(other.mId);
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() * 31 + (mId != null ? mId.hashCode() : 0);
    }
}
