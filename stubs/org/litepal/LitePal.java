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
            // The file name is fixed and onCreate makes no tables, while LitePal takes the name
            // from litepal.xml and creates a table for each mapped model; here a table must
            // already exist before findAll or deleteAll see any rows.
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

    public static <T> List<T> findAll(Class<T> modelClass) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = getDatabase().query('"' + modelClass.getSimpleName() + '"', null, null, null, null, null, "id")) {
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

    public static int deleteAll(Class<?> modelClass) {
        try {
            return getDatabase().delete('"' + modelClass.getSimpleName() + '"', null, null);
        } catch (SQLiteException e) {
            return 0;
        }
    }

    /** Sets the model's field named as the column. */
    private static void read(Object row, String column, Cursor cursor, int i) throws ReflectiveOperationException {
        for (Class<?> clazz = row.getClass(); clazz != LitePalSupport.class; clazz = clazz.getSuperclass()) {
            Field field;
            try {
                field = clazz.getDeclaredField(column);
            } catch (NoSuchFieldException e) {
                continue;
            }
            field.setAccessible(true);
            // Only int and String fields are read correctly here; LitePal also converts columns
            // for types such as long, boolean, float and double.
            field.set(row, field.getType() == int.class ? (Object) cursor.getInt(i) : cursor.getString(i));
            return;
        }
    }
}
