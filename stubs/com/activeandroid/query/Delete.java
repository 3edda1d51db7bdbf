// Stand-in for ActiveAndroid's com.activeandroid.query.Delete (not served by any registry):
// new Delete().from(type).where(...).execute() deletes the matching rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, From.Kind.DELETE, false, null);
    }
}
