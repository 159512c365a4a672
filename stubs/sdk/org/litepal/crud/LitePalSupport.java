/*
 * Stand-in for LitePal's model base class (org.litepal.crud.LitePalSupport): save() writes the
 * object's fields as a row of its class's table, creating the table on first use.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class LitePalSupport {

    public boolean save() {
        List<Field> fields = new ArrayList<>();
        for (Field field : getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        String table = getClass().getSimpleName().toLowerCase();
        StringBuilder columns = new StringBuilder("id integer primary key autoincrement");
        ContentValues values = new ContentValues();
        try {
            for (Field field : fields) {
                Class<?> type = field.getType();
                boolean number = type == int.class || type == long.class || type == boolean.class;
                columns.append(", ").append(field.getName()).append(number ? " integer" : " text");
                Object value = field.get(this);
                if (value instanceof Boolean) {
                    values.put(field.getName(), (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(field.getName(), ((Number) value).longValue());
                } else if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            return false;
        }
        SQLiteDatabase db = LitePal.getDatabase();
        // An existing table is never altered, so a field added later makes insert return -1 and
        // save give false.
        db.execSQL("create table if not exists " + table + " (" + columns + ")");
        // Always adds a new row, whereas LitePal updates an object that was saved before.
        return db.insert(table, null, values) != -1;
    }
}
