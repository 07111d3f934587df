/*
 * Stand-in for the LitePal ORM (not served): the base of a stored model. save inserts a new row or
 * updates the model's own row; delete removes it. The row id lives in this base class, and in the
 * model's "id" field if it has one.
 */
package org.litepal.crud;

import android.content.ContentValues;

import org.litepal.LitePal;

import java.lang.reflect.Field;

public class LitePalSupport {
    private long baseObjId;

    public boolean save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : LitePal.columns(getClass())) {
                LitePal.put(values, field, field.get(this));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = LitePal.tableName(getClass().getName());
        if (baseObjId > 0 && LitePal.database().update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        long id = LitePal.database().insert(table, null, values);
        if (id > 0) {
            assignBaseObjId(id);
        }
        return id > 0;
    }

    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = LitePal.delete(getClass(), baseObjId);
        assignBaseObjId(0);
        return rows;
    }

    public void assignBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
        try {
            Field id = getClass().getField("id");
            if (id.getType() == long.class) {
                id.setLong(this, baseObjId);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // a model without an id field of its own
        }
    }
}
