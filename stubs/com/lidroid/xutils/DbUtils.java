// Stand-in for xUtils 2's DbUtils: a small working replacement on Android's SQLite.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps entity objects in SQLite: one table per entity class, named by its simple name, with a
 * column per field of a plain type (String, numbers, booleans). An int or long field "id" is the
 * autoincrement key.
 */
public class DbUtils {

    private static final List<Class<?>> BOXED = Arrays.<Class<?>>asList(String.class, Integer.class,
            Long.class, Short.class, Byte.class, Boolean.class, Float.class, Double.class, Character.class);

    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        // Tables take the class's simple name, so two entity classes with the same simple name
        // share one; xUtils uses the full class name with dots turned to underscores, or a @Table
        // name.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"")
                .append(entityType.getSimpleName()).append("\" (");
        String sep = "";
        if (idField(entityType) != null) {
            sql.append("\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
            sep = ", ";
        }
        for (Field f : columns(entityType)) {
            Class<?> t = f.getType();
            String type = t == String.class || t == char.class || t == Character.class ? "TEXT"
                    : t == float.class || t == double.class || t == Float.class || t == Double.class
                    ? "REAL" : "INTEGER";
            sql.append(sep).append('"').append(f.getName()).append("\" ").append(type);
            sep = ", ";
        }
        try {
            db.execSQL(sql.append(')').toString());
        } catch (RuntimeException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    /** Inserts the entity and writes the new row's id into its id field. */
    public boolean saveBindingId(Object entity) throws DbException {
        if (entity == null) {
            return false;
        }
        createTableIfNotExist(entity.getClass());
        try {
            long rowId = db.insertOrThrow(table(entity.getClass()), null, values(entity));
            Field id = idField(entity.getClass());
            if (id != null) {
                id.set(entity, id.getType() == long.class || id.getType() == Long.class
                        ? (Object) rowId : (Object) (int) rowId);
            }
            return true;
        } catch (RuntimeException | IllegalAccessException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    /** Replaces the row with the entity's id, or inserts the entity when it has no id yet. */
    public void saveOrUpdate(Object entity) throws DbException {
        Object id = idValue(entity);
        if (id == null || ((Number) id).longValue() == 0) {
            saveBindingId(entity);
            return;
        }
        createTableIfNotExist(entity.getClass());
        ContentValues values = values(entity);
        values.put("id", ((Number) id).longValue());
        try {
            // Replace inserts a row with this id if none exists; xUtils updates an entity that has
            // an autoincrement id, which changes nothing when the row is gone.
            db.insertWithOnConflict(table(entity.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (RuntimeException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector.getEntityType(), selector.getSelection(),
                selector.getSelectionArgs(), selector.getOrderBy(), "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector.getEntityType(), selector.getSelection(),
                selector.getSelectionArgs(), selector.getOrderBy(), null);
    }

    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return query(entityType, null, null, null, null);
    }

    public void delete(Object entity) throws DbException {
        Object id = idValue(entity);
        if (id == null) {
            throw new DbException("no id in " + entity, null);
        }
        deleteById(entity.getClass(), id);
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        delete(entityType, "\"id\" = ?", new String[]{String.valueOf(idValue)});
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        delete(entityType, null, null);
    }

    private void delete(Class<?> entityType, String where, String[] args) throws DbException {
        createTableIfNotExist(entityType);
        try {
            db.delete(table(entityType), where, args);
        } catch (RuntimeException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Class<?> entityType, String where, String[] args, String orderBy,
                              String limit) throws DbException {
        // A missing table is created here, so a find on it gives an empty list or null; xUtils
        // returns null from findAll without creating the table.
        createTableIfNotExist(entityType);
        List<T> list = new ArrayList<T>();
        Field id = idField(entityType);
        List<Field> fields = columns(entityType);
        if (id != null) {
            fields.add(id);
        }
        try (Cursor c = db.query(table(entityType), null, where, args, null, null, orderBy, limit)) {
            Constructor<?> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                Object entity = constructor.newInstance();
                for (Field f : fields) {
                    int i = c.getColumnIndex(f.getName());
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(entity, read(c, i, f.getType()));
                    }
                }
                list.add((T) entity);
            }
        } catch (RuntimeException | ReflectiveOperationException e) {
            throw new DbException(e.getMessage(), e);
        }
        return list;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        return c.getString(i).charAt(0);
    }

    private static ContentValues values(Object entity) throws DbException {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (v == null) {
                    values.putNull(f.getName());
                } else if (v instanceof Boolean) {
                    values.put(f.getName(), (Boolean) v ? 1 : 0);
                } else if (v instanceof Float || v instanceof Double) {
                    values.put(f.getName(), ((Number) v).doubleValue());
                } else if (v instanceof Number) {
                    values.put(f.getName(), ((Number) v).longValue());
                } else {
                    values.put(f.getName(), v.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e.getMessage(), e);
        }
        return values;
    }

    private static String table(Class<?> entityType) {
        return '"' + entityType.getSimpleName() + '"';
    }

    /** The int or long field named "id", or null. */
    private static Field idField(Class<?> entityType) {
        // Only an int or long field named "id" counts; xUtils also takes a field named "_id" or
        // one marked @Id, and allows ids it does not autoincrement.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                Class<?> t = f.getType();
                if (f.getName().equals("id") && (t == int.class || t == long.class
                        || t == Integer.class || t == Long.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static Object idValue(Object entity) throws DbException {
        Field id = idField(entity.getClass());
        try {
            return id == null ? null : id.get(entity);
        } catch (IllegalAccessException e) {
            throw new DbException(e.getMessage(), e);
        }
    }

    /** The stored fields: not static or transient, of a plain type, except the id. */
    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        Field id = idField(entityType);
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields of other types, such as Date or byte[], are skipped without error, and
                // @Column and @Transient annotations are not read; xUtils converts those types and
                // honours the annotations.
                if (!f.equals(id) && !Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()
                        && (f.getType().isPrimitive() || BOXED.contains(f.getType()))) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }
}
