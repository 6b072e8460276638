// Stand-in for LitePal 2.x's model base class: save() stores the model's simple fields as a row of its class's table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * LitePal's save() returns false on failure; this stub throws.
 */
public class LitePalSupport {
    public boolean save() {
        SQLiteDatabase db = LitePal.getDatabase();
        String table = '"' + getClass().getSimpleName() + '"';
        StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        ContentValues values = new ContentValues();
        try {
            for (Class<?> clazz = getClass(); clazz != LitePalSupport.class; clazz = clazz.getSuperclass()) {
                for (Field field : clazz.getDeclaredFields()) {
                    String type = columnType(field.getType());
                    if (type == null || field.getName().equals("id") || (field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0 || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    String column = '"' + field.getName() + '"';
                    columns.append(", ").append(column).append(' ').append(type);
                    Object value = field.get(this);
                    if (value == null) values.putNull(column);
                    else values.put(column, value.toString());
                }
            }
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columns + ")");
            return db.insert(table, null, values) > 0;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static String columnType(Class<?> type) {
        // Only String and int fields get columns; LitePal also stores long, boolean, double and
        // more.
        return type == String.class ? "TEXT" : type == int.class ? "INTEGER" : null;
    }
}
