// Stand-in for LitePal (org.litepal:core), which is not served here. This class is the stand-in's
// own engine (not a LitePal API): it maps model classes to SQLite tables by reflection and runs
// the queries that LitePal, FluentQuery and LitePalSupport expose. One database file, "litepal.db".
//
// Mapping: every non-static, non-transient field of the model class and its superclasses (up to
// LitePalSupport) of type String, int/Integer, long/Long, boolean/Boolean, float/Float or
// double/Double is a column named after the field, lower-cased. The table is the simple class name
// lower-cased, with an "id" INTEGER PRIMARY KEY AUTOINCREMENT column; a numeric field named "id"
// mirrors it. Tables are created on first use and missing columns are added.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns model objects into rows of one SQLite database and back, building each SQL statement as
 * text and binding the values through Android's SQLiteStatement. initialize must run first, since
 * db() throws until a helper exists; a later initialize closes the old helper and empties the
 * model cache, so each class's table is checked again on its next use. model() fills that cache
 * under schemaLock, creating or widening a class's table once, and every find, update, delete and
 * save reaches the table through it, or through existingTable for names given as text. Unlike
 * LitePal, no schema list or version number is read: tables and columns appear as classes are
 * first used, and columns are never removed.
 */
public final class LitePalStore {

    private static final String DB_NAME = "litepal.db";

    private static volatile SQLiteOpenHelper helper;
    private static final Object schemaLock = new Object();
    /** Model classes whose table has been created / brought up to date with this database. */
    private static final Map<Class<?>, Model> models = new ConcurrentHashMap<>();

    private LitePalStore() {
    }

    // ------------------------------------------------------------------ database

    public static void initialize(Context context) {
        synchronized (schemaLock) {
            initializeLocked(context);
        }
    }

    private static void initializeLocked(Context context) {
        Context app = context.getApplicationContext();
        if (helper != null) {
            helper.close();
        }
        helper = new SQLiteOpenHelper(app != null ? app : context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are created per model class on first use
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        models.clear();
    }

    private static SQLiteDatabase db() {
        SQLiteOpenHelper h = helper;
        if (h == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return h.getWritableDatabase();
    }

    // ------------------------------------------------------------------ mapping

    private static final int STRING = 0, INT = 1, LONG = 2, BOOL = 3, FLOAT = 4, DOUBLE = 5;

    private static final class Column {
        final String name;
        final Field field;
        final int kind;

        Column(String name, Field field, int kind) {
            this.name = name;
            this.field = field;
            this.kind = kind;
        }
    }

    private static final class Model {
        final String table;
        final Field idField; // may be null
        final List<Column> columns;

        Model(String table, Field idField, List<Column> columns) {
            this.table = table;
            this.idField = idField;
            this.columns = columns;
        }
    }

    /**
     * Types outside these six get no column, so char, short, byte, Date and byte[] fields, which
     * LitePal does store, are neither saved nor loaded in this stub.
     */
    private static int kindOf(Class<?> t) {
        if (t == String.class) return STRING;
        if (t == int.class || t == Integer.class) return INT;
        if (t == long.class || t == Long.class) return LONG;
        if (t == boolean.class || t == Boolean.class) return BOOL;
        if (t == float.class || t == Float.class) return FLOAT;
        if (t == double.class || t == Double.class) return DOUBLE;
        return -1;
    }

    private static String sqlType(int kind) {
        switch (kind) {
            case STRING:
                return "TEXT";
            case FLOAT:
            case DOUBLE:
                return "REAL";
            default:
                return "INTEGER";
        }
    }

    private static String tableName(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    private static String q(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** The mapping of a model class; its table exists and has every column when this returns. */
    private static Model model(Class<?> cls) {
        Model m = models.get(cls);
        if (m != null) {
            return m;
        }
        synchronized (schemaLock) {
            m = models.get(cls);
            if (m != null) {
                return m;
            }
            Field idField = null;
            List<Column> columns = new ArrayList<>();
            Set<String> seen = new HashSet<>();
            for (Class<?> c = cls; c != null && c != LitePalSupport.class && c != Object.class;
                 c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                        continue;
                    }
                    int kind = kindOf(f.getType());
                    if (kind < 0) {
                        continue;
                    }
                    String name = f.getName().toLowerCase(Locale.ROOT);
                    if (!seen.add(name)) {
                        continue; // shadowed by a subclass field
                    }
                    f.setAccessible(true);
                    // Only a field named id mirrors the row id in this stub; LitePal also takes a
                    // field named _id, which here becomes an ordinary column.
                    if (name.equals("id") && (kind == INT || kind == LONG)) {
                        idField = f;
                    } else if (!name.equals("id")) {
                        columns.add(new Column(name, f, kind));
                    }
                }
            }
            m = new Model(tableName(cls.getSimpleName()), idField, columns);
            ensureTable(m);
            models.put(cls, m);
            return m;
        }
    }

    private static void ensureTable(Model m) {
        SQLiteDatabase db = db();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(q(m.table))
                .append(" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Column c : m.columns) {
            sql.append(", ").append(q(c.name)).append(' ').append(sqlType(c.kind));
        }
        db.execSQL(sql.append(')').toString());

        Set<String> existing = new HashSet<>();
        try (Cursor cur = db.rawQuery("PRAGMA table_info(" + q(m.table) + ")", null)) {
            int nameIndex = cur.getColumnIndexOrThrow("name");
            while (cur.moveToNext()) {
                existing.add(cur.getString(nameIndex).toLowerCase(Locale.ROOT));
            }
        }
        for (Column c : m.columns) {
            if (!existing.contains(c.name)) {
                db.execSQL("ALTER TABLE " + q(m.table) + " ADD COLUMN " + q(c.name) + ' ' + sqlType(c.kind));
            }
        }
    }

    /**
     * The table for a name given as text: the table of a model class already in use, or an
     * existing table; null when no such table exists (then there is nothing to change).
     */
    private static String existingTable(String name) {
        String table = tableName(name);
        for (Model m : models.values()) {
            if (m.table.equals(table)) {
                return table;
            }
        }
        try (Cursor cur = db().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = 'table' AND lower(name) = ?",
                new String[]{table})) {
            return cur.moveToFirst() ? cur.getString(0) : null;
        }
    }

    // ------------------------------------------------------------------ instances

    private static Object newInstance(Class<?> cls) {
        // Models have no no-arg constructor: call the one with the fewest parameters with plain
        // default values ("" for String, so Kotlin null checks pass); if that fails, allocate the
        // object without running a constructor. Every column field is set afterwards.
        Constructor<?> best = null;
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            if (!c.isSynthetic() && (best == null || c.getParameterTypes().length < best.getParameterTypes().length)) {
                best = c;
            }
        }
        if (best != null) {
            try {
                Class<?>[] types = best.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = defaultValue(types[i]);
                }
                best.setAccessible(true);
                return best.newInstance(args);
            } catch (Throwable ignored) {
                // fall through to allocation without a constructor
            }
        }
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Method allocate = unsafeClass.getMethod("allocateInstance", Class.class);
            return allocate.invoke(theUnsafe.get(null), cls);
        } catch (Exception e) {
            throw new RuntimeException("cannot create an instance of " + cls.getName(), e);
        }
    }

    private static Object defaultValue(Class<?> t) {
        if (t == String.class) return "";
        if (t == boolean.class) return false;
        if (t == char.class) return (char) 0;
        if (t == byte.class) return (byte) 0;
        if (t == short.class) return (short) 0;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        return null;
    }

    private static void readColumn(Cursor cur, int i, Column c, Object target) throws IllegalAccessException {
        boolean primitive = c.field.getType().isPrimitive();
        if (cur.isNull(i)) {
            if (!primitive) {
                c.field.set(target, null);
            }
            return; // a primitive keeps the value its constructor gave it
        }
        switch (c.kind) {
            case STRING:
                c.field.set(target, cur.getString(i));
                break;
            case INT:
                c.field.set(target, cur.getInt(i));
                break;
            case LONG:
                c.field.set(target, cur.getLong(i));
                break;
            case BOOL:
                c.field.set(target, cur.getLong(i) != 0);
                break;
            case FLOAT:
                c.field.set(target, cur.getFloat(i));
                break;
            default:
                c.field.set(target, cur.getDouble(i));
                break;
        }
    }

    private static void setId(Model m, Object obj, long id) {
        if (obj instanceof LitePalSupport) {
            ((LitePalSupport) obj).baseObjId = id;
        }
        if (m.idField != null) {
            try {
                Class<?> t = m.idField.getType();
                if (t == int.class || t == Integer.class) {
                    m.idField.set(obj, (int) id);
                } else {
                    m.idField.set(obj, id);
                }
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // ------------------------------------------------------------------ binding

    private static void bind(SQLiteStatement st, int index, Object v) {
        if (v == null) {
            st.bindNull(index);
        } else if (v instanceof Boolean) {
            st.bindLong(index, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            st.bindDouble(index, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            st.bindLong(index, ((Number) v).longValue());
        } else if (v instanceof byte[]) {
            st.bindBlob(index, (byte[]) v);
        } else {
            st.bindString(index, v.toString());
        }
    }

    private static String whereClause(String[] conditions) {
        if (conditions == null || conditions.length == 0 || conditions[0] == null
                || conditions[0].trim().isEmpty()) {
            return "";
        }
        return " WHERE " + conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return new String[0];
        }
        String[] args = new String[conditions.length - 1];
        System.arraycopy(conditions, 1, args, 0, args.length);
        return args;
    }

    // ------------------------------------------------------------------ queries

    /**
     * Rows of cls's table. conditions: SQL condition text then its values; order: ORDER BY text
     * or null; limit/offset: negative for none.
     */
    public static <T> List<T> find(Class<T> cls, String[] conditions, String order, int limit, int offset) {
        Model m = model(cls);
        StringBuilder sql = new StringBuilder("SELECT \"id\"");
        for (Column c : m.columns) {
            sql.append(", ").append(q(c.name));
        }
        sql.append(" FROM ").append(q(m.table)).append(whereClause(conditions));
        if (order != null && !order.trim().isEmpty()) {
            sql.append(" ORDER BY ").append(order);
        }
        if (limit >= 0 || offset > 0) {
            sql.append(" LIMIT ").append(limit >= 0 ? limit : -1);
            if (offset > 0) {
                sql.append(" OFFSET ").append(offset);
            }
        }
        String[] args = whereArgs(conditions);
        List<T> result = new ArrayList<>();
        try (Cursor cur = db().rawQuery(sql.toString(), args.length == 0 ? null : args)) {
            while (cur.moveToNext()) {
                Object obj = newInstance(cls);
                try {
                    for (int i = 0; i < m.columns.size(); i++) {
                        readColumn(cur, i + 1, m.columns.get(i), obj);
                    }
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
                setId(m, obj, cur.getLong(0));
                result.add(cls.cast(obj));
            }
        }
        return result;
    }

    public static int deleteAll(Class<?> cls, String... conditions) {
        return delete(model(cls).table, conditions);
    }

    public static int deleteAll(String table, String... conditions) {
        String t = existingTable(table);
        return t == null ? 0 : delete(t, conditions);
    }

    private static int delete(String table, String[] conditions) {
        return executeUpdateDelete("DELETE FROM " + q(table) + whereClause(conditions), whereArgs(conditions));
    }

    public static int updateAll(Class<?> cls, ContentValues values, String... conditions) {
        return update(model(cls).table, values, conditions);
    }

    public static int updateAll(String table, ContentValues values, String... conditions) {
        String t = existingTable(table);
        return t == null ? 0 : update(t, values, conditions);
    }

    private static int update(String table, ContentValues values, String[] conditions) {
        if (values == null || values.size() == 0) {
            return 0;
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(table)).append(" SET ");
        List<Object> args = new ArrayList<>();
        for (Map.Entry<String, Object> e : values.valueSet()) {
            if (!args.isEmpty()) {
                sql.append(", ");
            }
            sql.append(q(e.getKey())).append(" = ?");
            args.add(e.getValue());
        }
        sql.append(whereClause(conditions));
        for (String a : whereArgs(conditions)) {
            args.add(a);
        }
        return executeUpdateDelete(sql.toString(), args.toArray());
    }

    private static int executeUpdateDelete(String sql, Object[] args) {
        SQLiteStatement st = db().compileStatement(sql);
        try {
            for (int i = 0; i < args.length; i++) {
                bind(st, i + 1, args[i]);
            }
            return st.executeUpdateDelete();
        } finally {
            st.close();
        }
    }

    // ------------------------------------------------------------------ single objects

    private static Object[] columnValues(Model m, Object obj) {
        Object[] values = new Object[m.columns.size()];
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = m.columns.get(i).field.get(obj);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static long insert(Model m, Object obj) {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(q(m.table));
        if (m.columns.isEmpty()) {
            sql.append(" DEFAULT VALUES");
        } else {
            StringBuilder marks = new StringBuilder();
            sql.append(" (");
            for (int i = 0; i < m.columns.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(q(m.columns.get(i).name));
                marks.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") VALUES (").append(marks).append(')');
        }
        SQLiteStatement st = db().compileStatement(sql.toString());
        try {
            Object[] values = columnValues(m, obj);
            for (int i = 0; i < values.length; i++) {
                bind(st, i + 1, values[i]);
            }
            long id = st.executeInsert();
            if (id == -1) {
                return -1;
            }
            setId(m, obj, id);
            return id;
        } finally {
            st.close();
        }
    }

    /** Writes every column of obj into the rows whose id is in ids; returns the rows changed. */
    private static int updateRows(Model m, Object obj, List<Long> ids) {
        if (m.columns.isEmpty() || ids.isEmpty()) {
            return ids.size();
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(q(m.table)).append(" SET ");
        for (int i = 0; i < m.columns.size(); i++) {
            sql.append(i == 0 ? "" : ", ").append(q(m.columns.get(i).name)).append(" = ?");
        }
        sql.append(" WHERE \"id\" IN (");
        for (int i = 0; i < ids.size(); i++) {
            sql.append(i == 0 ? "?" : ", ?");
        }
        sql.append(')');
        List<Object> args = new ArrayList<>();
        for (Object v : columnValues(m, obj)) {
            args.add(v);
        }
        args.addAll(ids);
        return executeUpdateDelete(sql.toString(), args.toArray());
    }

    /** Updates obj's own row when it has one, else inserts it. */
    static boolean save(LitePalSupport obj) {
        Model m = model(obj.getClass());
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            boolean ok;
            List<Long> own = new ArrayList<>();
            own.add(obj.baseObjId);
            if (obj.baseObjId > 0 && updateRows(m, obj, own) > 0) {
                ok = true;
            } else {
                ok = insert(m, obj) != -1;
            }
            db.setTransactionSuccessful();
            return ok;
        } finally {
            db.endTransaction();
        }
    }

    /** Updates every row matching the conditions with obj's values; inserts obj when none match. */
    static boolean saveOrUpdate(LitePalSupport obj, String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save(obj);
        }
        Model m = model(obj.getClass());
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            List<Long> ids = new ArrayList<>();
            String[] args = whereArgs(conditions);
            try (Cursor cur = db.rawQuery("SELECT \"id\" FROM " + q(m.table) + whereClause(conditions),
                    args.length == 0 ? null : args)) {
                while (cur.moveToNext()) {
                    ids.add(cur.getLong(0));
                }
            }
            boolean ok;
            if (ids.isEmpty()) {
                ok = insert(m, obj) != -1;
            } else {
                updateRows(m, obj, ids);
                setId(m, obj, ids.get(0));
                ok = true;
            }
            db.setTransactionSuccessful();
            return ok;
        } finally {
            db.endTransaction();
        }
    }

    /** Deletes obj's own row; returns the rows deleted (0 when obj was never saved). */
    static int delete(LitePalSupport obj) {
        if (obj.baseObjId <= 0) {
            return 0;
        }
        Model m = model(obj.getClass());
        int n = executeUpdateDelete("DELETE FROM " + q(m.table) + " WHERE \"id\" = ?",
                new Object[]{obj.baseObjId});
        setId(m, obj, 0);
        return n;
    }
}
