/*
 * Maps IconBean objects to the ICON_BEAN SQLite table for greenDAO: a long primary key in _id plus
 * four nullable text columns. AbstractDao drives the mapping. It calls bindValues to fill insert
 * and update statements, readKey and readEntity to turn cursor rows into objects, and
 * updateKeyAfterInsert to pass the new row ID to the entity. A property's ordinal is its cursor
 * offset, and the ordinal plus one is its bind index. So adding or reordering a column means
 * changing createTable, Properties and every bind and read together.
 */
package com.melvilor.bmsone.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.melvilor.bmsdaly.greendao.IconBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class IconBeanDao extends AbstractDao<IconBean, Long> {

    public static final String TABLENAME = "ICON_BEAN";

    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. Query conditions are written against these, for example
         * Properties.Normal.eq(value).
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Normal = new Property(1, String.class, "normal", false, "NORMAL");
        public final static Property Offline = new Property(2, String.class, "offline", false, "OFFLINE");
        public final static Property Running = new Property(3, String.class, "running", false, "RUNNING");
        public final static Property Statics = new Property(4, String.class, "statics", false, "STATICS");
    }

    public IconBeanDao(DaoConfig config) {
        super(config);
    }

    public IconBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * 创建表
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "ICON_BEAN"
        // (...), so running it against an existing table changes nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ICON_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL ," + // 0: id
                "\"NORMAL\" TEXT," + // 1: normal
                "\"OFFLINE\" TEXT," + // 2: offline
                "\"RUNNING\" TEXT," + // 3: running
                "\"STATICS\" TEXT);"); // 4: statics

    }

    /**
     * 删表
     */
    public static void dropTable(Database db, boolean ifExists) {

        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ICON_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * 绑定数据
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, IconBean entity) {
        // The statement is reused across entities. Clearing first leaves a null field unbound, so
        // SQLite stores NULL instead of a value left over from the previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String normal = entity.getNormal();
        if (normal != null) {
            stmt.bindString(2, normal);
        }

        String offline = entity.getOffline();
        if (offline != null) {
            stmt.bindString(3, offline);
        }

        String running = entity.getRunning();
        if (running != null) {
            stmt.bindString(4, running);
        }

        String statics = entity.getStatics();
        if (statics != null) {
            stmt.bindString(5, statics);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IconBean entity) {
        // This is the same binding as the overload above, but for the platform SQLiteStatement
        // instead of greenDAO's DatabaseStatement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String normal = entity.getNormal();
        if (normal != null) {
            stmt.bindString(2, normal);
        }

        String offline = entity.getOffline();
        if (offline != null) {
            stmt.bindString(3, offline);
        }

        String running = entity.getRunning();
        if (running != null) {
            stmt.bindString(4, running);
        }

        String statics = entity.getStatics();
        if (statics != null) {
            stmt.bindString(5, statics);
        }

    }

    /**
     * 读取主键
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so rows that carry other
        // columns first can still be read. The key is the first of these columns.
        return cursor.getLong(offset + 0);
    }

    /**
     * 获取数据
     */
    @Override
    public IconBean readEntity(Cursor cursor, int offset) {
        IconBean entity = new IconBean( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // normal
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // offline
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // running
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // statics
        );
        return entity;
    }

    /**
     * 用游标数据填充已有实体
     */
    @Override
    public void readEntity(Cursor cursor, IconBean entity, int offset) {
        // Fills an existing object instead of creating one, using the same offsets and null
        // handling as the method above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNormal(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOffline(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRunning(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatics(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }


    @Override
    protected final Long updateKeyAfterInsert(IconBean entity, long rowId) {
        // Copies the database-assigned row ID into the entity, so later update calls target the
        // newly inserted row.
        entity.setId(rowId);
        return rowId;
    }


    @Override
    public Long getKey(IconBean entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }


    @Override
    public boolean hasKey(IconBean entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls run for this entity type.
        return true;
    }

}
