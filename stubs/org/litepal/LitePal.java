/*
 * Stand-in for the LitePal ORM (not served), over Android's SQLite. initialize reads
 * assets/litepal.xml (dbname, version and the mapped classes); each mapped class is a table of its
 * instance fields (String, Date, numbers and booleans) with an id column, which a model's own "id"
 * field, if it has one, mirrors. order(..).find(..) loads every row of a class in the given order;
 * delete(class, id) removes one row.
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.crud.LitePalSupport;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Maps each class listed in assets/litepal.xml to an SQLite table named by its lowercased simple
 * name, reads rows back into new instances by reflection, and deletes rows by id; initialize has
 * to run before delete or find, because database() throws until it has.
 */
public class LitePal {
    static final String ID = "id";
    private static SQLiteOpenHelper helper;

    private LitePal() {
    }

    public static void initialize(Context context) {
        String dbName = "litepal";
        int version = 1;
        final List<String> classNames = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(parser.getName())) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(parser.getName())) {
                    classNames.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("litepal.xml cannot be read", e);
        }
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName + ".db", null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String className : classNames) {
                    db.execSQL(createTable(className));
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // When the version changes, every mapped table is dropped and created again, so
                // all stored rows are lost; LitePal itself upgrades its tables in place and keeps
                // their data.
                for (String className : classNames) {
                    db.execSQL("DROP TABLE IF EXISTS " + tableName(className));
                }
                onCreate(db);
            }
        };
    }

    public static int delete(Class<?> modelClass, long id) {
        return database().delete(tableName(modelClass.getName()), ID + " = ?", new String[]{String.valueOf(id)});
    }

    public static FluentQuery order(String column) {
        return new FluentQuery(column);
    }

    /** A query with its order, as LitePal.order(..) builds it. */
    public static class FluentQuery {
        private final String orderBy;

        FluentQuery(String orderBy) {
            this.orderBy = orderBy;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> models = new ArrayList<>();
            try (Cursor cursor = database().query(tableName(modelClass.getName()), null, null, null, null, null, orderBy)) {
                while (cursor.moveToNext()) {
                    T model = modelClass.newInstance();
                    for (Field field : columns(modelClass)) {
                        int index = cursor.getColumnIndex(field.getName().toLowerCase());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(model, read(cursor, index, field.getType()));
                        }
                    }
                    ((LitePalSupport) model).assignBaseObjId(cursor.getLong(cursor.getColumnIndex(ID)));
                    models.add(model);
                }
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            return models;
        }
    }

    public static SQLiteDatabase database() {
        if (helper == null) {
            throw new IllegalStateException("LitePal.initialize was not called");
        }
        return helper.getWritableDatabase();
    }

    public static String tableName(String className) {
        return className.substring(className.lastIndexOf('.') + 1).toLowerCase();
    }

    /** The stored fields of a model: its own and its superclasses' instance fields, LitePal's aside. */
    public static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && sqlType(field.getType()) != null
                        && !ID.equals(field.getName())) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    public static void put(ContentValues values, Field field, Object value) {
        String column = field.getName().toLowerCase();
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Boolean) {
            values.put(column, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            values.put(column, value.toString());
        }
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        return cursor.getInt(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        } else if (type == Date.class || type == boolean.class || type == Boolean.class || type == int.class
                || type == Integer.class || type == long.class || type == Long.class) {
            return "INTEGER";
        }
        return null;
    }

    private static String createTable(String className) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName(className)
                + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT");
        try {
            for (Field field : columns(Class.forName(className))) {
                sql.append(", ").append(field.getName().toLowerCase()).append(' ').append(sqlType(field.getType()));
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("litepal.xml maps a missing class " + className, e);
        }
        return sql.append(")").toString();
    }
}
