// Replacement for LitePal: keeps the app context and opens the "litepal.db" database that DataSupport works on.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {
    private static Context context;
    private static SQLiteDatabase database;

    public static void initialize(Context c) {
        context = c;
        database = null;
    }

    public static SQLiteDatabase getDatabase() {
        if (database == null) {
            // The name is fixed here, while LitePal takes it from litepal.xml.
            database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
        }
        return database;
    }
}
