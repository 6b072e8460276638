// Stand-in for LitePal 2.x: models kept as rows in SQLite (one table per model class) through SQLiteOpenHelper.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LitePal {
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (context == null) throw new IllegalStateException("LitePal.initialize(context) was not called");
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        List<T> rows = new ArrayList<>();
        String where = ids.length == 0 ? null : "id in (" + Arrays.toString(ids).replaceAll("[\\[\\]]", "") + ")";
        try (Cursor cursor = getDatabase().query('"' + modelClass.getSimpleName() + '"', null, where, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                T row = modelClass.newInstance();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    read(row, cursor.getColumnName(i), cursor, i);
                }
                rows.add(row);
            }
        } catch (SQLiteException e) {
            // no such table: nothing of this model was saved yet
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return rows;
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String[] args = conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
        try {
            return getDatabase().delete('"' + modelClass.getSimpleName() + '"', conditions.length == 0 ? null : conditions[0], args);
        } catch (SQLiteException e) {
            return 0;
        }
    }

    /** Sets the model's field named as the column (and its saved-row id for column "id"). */
    private static void read(Object row, String column, Cursor cursor, int i) throws ReflectiveOperationException {
        if (column.equals("id")) {
            Field baseObjId = LitePalSupport.class.getDeclaredField("baseObjId");
            baseObjId.setAccessible(true);
            baseObjId.setLong(row, cursor.getLong(i));
        }
        for (Class<?> clazz = row.getClass(); clazz != LitePalSupport.class; clazz = clazz.getSuperclass()) {
            Field field;
            try {
                field = clazz.getDeclaredField(column);
            } catch (NoSuchFieldException e) {
                continue;
            }
            Class<?> type = field.getType();
            field.setAccessible(true);
            if (cursor.isNull(i)) {
                if (!type.isPrimitive()) field.set(row, null);
            } else if (type == String.class) {
                field.set(row, cursor.getString(i));
            } else if (type == int.class || type == Integer.class) {
                field.set(row, cursor.getInt(i));
            } else if (type == long.class || type == Long.class) {
                field.set(row, cursor.getLong(i));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(row, cursor.getInt(i) != 0);
            } else if (type == double.class || type == Double.class) {
                field.set(row, cursor.getDouble(i));
            } else if (type == float.class || type == Float.class) {
                field.set(row, cursor.getFloat(i));
            }
            return;
        }
    }
}
