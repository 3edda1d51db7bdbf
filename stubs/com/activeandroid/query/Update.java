// Stand-in for ActiveAndroid's com.activeandroid.query.Update (not served by any registry):
// new Update(type).set("col = ?", args).where("...", args).execute() updates the matching rows.
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Update {
    private final Class<? extends Model> type;

    public Update(Class<? extends Model> type) {
        this.type = type;
    }

    public Set set(String clause, Object... args) {
        return new Set(type, clause, args);
    }
}
