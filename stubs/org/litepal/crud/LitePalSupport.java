// Stand-in for LitePal 2.x's model base class: save() stores the model's simple fields as a row of its class's table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = '"' + getClass().getSimpleName() + '"';
        StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        ContentValues values = new ContentValues();
        Field idField = null;
        try {
            for (Class<?> clazz = getClass(); clazz != LitePalSupport.class; clazz = clazz.getSuperclass()) {
                for (Field field : clazz.getDeclaredFields()) {
                    String type = columnType(field.getType());
                    if (type == null || (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    if (field.getName().equals("id")) {
                        idField = field;
                        continue;
                    }
                    String column = '"' + field.getName() + '"';
                    columns.append(", ").append(column).append(' ').append(type);
                    Object value = field.get(this);
                    if (value == null) values.putNull(column);
                    else if (value instanceof Boolean) values.put(column, (Boolean) value ? 1 : 0);
                    else values.put(column, value.toString());
                }
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
            if (baseObjId > 0) return db.update(table, values, "id = " + baseObjId, null) == 1;
            long id = db.insert(table, null, values);
            if (id <= 0) return false;
            baseObjId = id;
            if (idField != null) {
                Class<?> type = idField.getType();
                idField.set(this, type == String.class ? String.valueOf(id) : type == long.class || type == Long.class ? (Object) id : (Object) (int) id);
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) return "TEXT";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == double.class || type == Double.class || type == float.class || type == Float.class) return "REAL";
        return null;
    }
}
