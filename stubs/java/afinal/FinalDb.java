package afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the afinal library's FinalDb (a small ORM; no registry serves it): a real one over
 * {@link SQLiteDatabase}, written from the app's callers. One table per entity class, named by the
 * class's full name with '.' as '_', made on first use; one column per non-static, non-transient
 * field of type String, int/long/short/byte/boolean (INTEGER) or float/double (REAL), named as the
 * field, superclass fields included. A field named {@code id} of an integer type is the INTEGER
 * PRIMARY KEY AUTOINCREMENT: save() leaves it to the database and sets it on the object. Values are
 * bound as parameters; a where clause or order is used as the caller gives it. One instance per
 * database name, shared by every caller.
 */
public class FinalDb {
    private static final String TAG = "FinalDb";
    private static final Map<String, FinalDb> INSTANCES = new HashMap<>();
    private static final Map<Class<?>, Table> TABLES = new HashMap<>();

    private final SQLiteDatabase db;
    private final boolean debug;
    private final Set<String> createdTables = new HashSet<>();

    private FinalDb(SQLiteDatabase db, boolean debug) {
        this.db = db;
        this.debug = debug;
    }

    /**
     * The database of that name in the app's database folder, opened (or made) once.
     *
     * @param debug whether to log each statement
     */
    public static synchronized FinalDb create(Context context, String dbName, boolean debug) {
        FinalDb finalDb = INSTANCES.get(dbName);
        if (finalDb == null) {
            SQLiteDatabase db = context.getApplicationContext()
                    .openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
            finalDb = new FinalDb(db, debug);
            INSTANCES.put(dbName, finalDb);
        }
        return finalDb;
    }

    /** Inserts the object as a new row and sets its id field (when it has one) to the row id. */
    public void save(Object entity) {
        Table table = tableFor(entity.getClass());
        ContentValues values = new ContentValues();
        try {
            for (Field field : table.columns) {
                if (field == table.id) {
                    continue;
                }
                put(values, field.getName(), field.get(entity));
            }
            log("INSERT INTO " + table.name + " " + values);
            long rowId = db.insertOrThrow(quote(table.name), null, values);
            if (table.id != null) {
                Class<?> type = table.id.getType();
                if (type == int.class || type == Integer.class) {
                    table.id.set(entity, (int) rowId);
                } else {
                    table.id.set(entity, rowId);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The rows of the class's table matching the where clause (SQL without "WHERE"; null or "":
     * all), in the given order (SQL without "ORDER BY"; null: as stored).
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
        Table table = tableFor(clazz);
        String where = strWhere == null || strWhere.isEmpty() ? null : strWhere;
        String order = orderBy == null || orderBy.isEmpty() ? null : orderBy;
        log("SELECT * FROM " + table.name + (where == null ? "" : " WHERE " + where)
                + (order == null ? "" : " ORDER BY " + order));
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(quote(table.name), null, where, null, null, null, order)) {
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                for (Field field : table.columns) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(row, read(cursor, index, field.getType()));
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + clazz.getName() + " rows", e);
        }
        return rows;
    }

    /** Deletes the rows of the class's table matching the where clause (null or "": all). */
    public void deleteByWhere(Class<?> clazz, String strWhere) {
        Table table = tableFor(clazz);
        String where = strWhere == null || strWhere.isEmpty() ? null : strWhere;
        log("DELETE FROM " + table.name + (where == null ? "" : " WHERE " + where));
        db.delete(quote(table.name), where, null);
    }

    /** The class's table, made in this database on first use. */
    private synchronized Table tableFor(Class<?> clazz) {
        Table table;
        synchronized (TABLES) {
            table = TABLES.get(clazz);
            if (table == null) {
                table = new Table(clazz);
                TABLES.put(clazz, table);
            }
        }
        if (createdTables.add(table.name)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(quote(table.name)).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                Field field = table.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(field.getName())).append(' ');
                sql.append(field == table.id ? "INTEGER PRIMARY KEY AUTOINCREMENT" : sqlType(field.getType()));
            }
            sql.append(')');
            log(sql.toString());
            db.execSQL(sql.toString());
        }
        return table;
    }

    private static void put(ContentValues values, String column, Object value) {
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Double || value instanceof Float) {
            values.put(column, ((Number) value).doubleValue());
        } else {
            values.put(column, ((Number) value).longValue());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else {
            return cursor.getDouble(index);
        }
    }

    /** The SQL type of a field type, or null when the type is not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    /** An entity class's table name, stored fields and id field. */
    private static final class Table {
        final String name;
        final List<Field> columns = new ArrayList<>();
        Field id;

        Table(Class<?> clazz) {
            name = clazz.getName().replace('.', '_');
            Set<String> seen = new HashSet<>();
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                            || field.isSynthetic() || sqlType(field.getType()) == null
                            || !seen.add(field.getName())) {
                        continue;
                    }
                    field.setAccessible(true);
                    columns.add(field);
                    Class<?> type = field.getType();
                    if ("id".equals(field.getName()) && (type == int.class || type == Integer.class
                            || type == long.class || type == Long.class)) {
                        id = field;
                    }
                }
            }
        }
    }
}
