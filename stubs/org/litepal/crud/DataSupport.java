// Replacement for LitePal: models saved to and found in SQLite, one table a model class (its simple name lower-case), its non-static fields the columns.
package org.litepal.crud;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Each model class gets a SQLite table named by its lower-case simple name, with an id primary key
 * and one column per non-static field, created if absent before each save or query. The first save
 * inserts the row and keeps its row id, and later saves update by that id. where and order each
 * build a new query whose find reads the rows back into instances made with the no-argument
 * constructor, filling each field that is not null.
 */
public class DataSupport {
    // Row id of this object, 0 until the first save.
    private long baseObjId;

    /**
     * Inserts the object on its first save, afterwards updates its row.
     */
    public boolean save() {
        // Unlike LitePal, whose save catches failures and returns false, this stub either returns
        // true or throws: a SQL error propagates, and a reflection error is wrapped in a
        // RuntimeException.
        try {
            List<Field> fields = columns(getClass());
            SQLiteDatabase db = table(getClass(), fields);
            Object[] values = new Object[fields.size() + (baseObjId > 0 ? 1 : 0)];
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                String sep = i == 0 ? "" : ",";
                names.append(sep).append(fields.get(i).getName()).append(baseObjId > 0 ? "=?" : "");
                marks.append(sep).append("?");
                values[i] = fields.get(i).get(this);
            }
            String table = tableName(getClass());
            if (baseObjId > 0) {
                values[fields.size()] = baseObjId;
                db.execSQL("UPDATE " + table + " SET " + names + " WHERE id=?", values);
            } else {
                db.execSQL("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", values);
                baseObjId = DatabaseUtils.longForQuery(db, "SELECT last_insert_rowid()", null);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * conditionsAndArgs[0] is the where clause, the rest its ? arguments.
     */
    public static ClusterQuery where(String... conditionsAndArgs) {
        ClusterQuery query = new ClusterQuery();
        query.conditions = conditionsAndArgs;
        return query;
    }

    public static ClusterQuery order(String column) {
        ClusterQuery query = new ClusterQuery();
        query.orderBy = column;
        return query;
    }

    static <T> List<T> findAll(Class<T> modelClass, String[] conditions, String orderBy) {
        List<Field> fields = columns(modelClass);
        SQLiteDatabase db = table(modelClass, fields);
        String sql = "SELECT * FROM " + tableName(modelClass);
        String[] args = null;
        if (conditions != null && conditions.length > 0) {
            sql += " WHERE " + conditions[0];
            args = Arrays.copyOfRange(conditions, 1, conditions.length);
        }
        if (orderBy != null) {
            sql += " ORDER BY " + orderBy;
        }
        List<T> result = new ArrayList<>();
        Cursor c = db.rawQuery(sql, args);
        try {
            Constructor<T> ctor = modelClass.getDeclaredConstructor();
            ctor.setAccessible(true);
            while (c.moveToNext()) {
                T item = ctor.newInstance();
                ((DataSupport) item).baseObjId = c.getLong(c.getColumnIndexOrThrow("id"));
                for (Field f : fields) {
                    int col = c.getColumnIndexOrThrow(f.getName());
                    if (!c.isNull(col)) {
                        f.set(item, read(c, col, f.getType()));
                    }
                }
                result.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return result;
    }

    private static Object read(Cursor c, int col, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return c.getInt(col);
        } else if (type == long.class || type == Long.class) {
            return c.getLong(col);
        } else if (type == boolean.class || type == Boolean.class) {
            return c.getInt(col) != 0;
        } else if (type == float.class || type == Float.class) {
            return c.getFloat(col);
        } else if (type == double.class || type == Double.class) {
            return c.getDouble(col);
        }
        return c.getString(col);
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field f : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * Creates the model's table on first use. The column types give SQLite the affinity that
     * compares a string argument such as "1700000000000" with a number column as a number.
     */
    private static SQLiteDatabase table(Class<?> modelClass, List<Field> fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(modelClass)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields) {
            Class<?> t = f.getType();
            String type = "TEXT";
            if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
                type = "REAL";
            } else if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                type = "INTEGER";
            }
            sql.append(", ").append(f.getName()).append(' ').append(type);
        }
        SQLiteDatabase db = LitePal.getDatabase();
        db.execSQL(sql.append(")").toString());
        return db;
    }
}
