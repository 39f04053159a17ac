/*
 * Offers static IconBean database operations over one lazily created greenDAO session. Each public
 * method first calls getmInstance. On the first call, that opens the writable "dao-db" database
 * and stores the master and session in static fields; later calls reuse them whatever context is
 * passed. Each method catches its own failures and reports them through onStateEvent as false plus
 * the exception message, rather than throwing.
 */
package com.melvilor.bmsone.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.melvilor.bmsdaly.greendao.IconBean;

import java.util.ArrayList;

public class GreenDaoManager {

    private static GreenDaoManager mInstance;

    private static DaoSession daoSession;

    private static DaoMaster daoMaster;
    private static SQLiteDatabase db;

    public interface onStateEvent {

        void onMsg(Boolean state, String msg);
    }

    private GreenDaoManager(Context context) {

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "dao-db", null);
        db = helper.getWritableDatabase();

        daoMaster = new DaoMaster(db);

        daoSession = daoMaster.newSession();
    }

    /**
     * The null check is repeated inside the lock so that two threads arriving together create only
     * one manager.
     */
    private static GreenDaoManager getmInstance(Context context) {
        if (mInstance == null) {
            synchronized (GreenDaoManager.class) {
                if (mInstance == null) {
                    mInstance = new GreenDaoManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 这里可以根据自己的需求添加数据库的CRUD（增删查改）操作
     */
    public static ArrayList<IconBean> getAll(Context context, onStateEvent stateEvent) {
        // If loading fails, the caller still receives this empty list along with a false callback.
        // stateEvent must be non-null here, because it is called without a check.
        ArrayList<IconBean> datas = new ArrayList<>();
        try {
            getmInstance(context);
            datas = (ArrayList<IconBean>) daoSession.getIconBeanDao().loadAll();
            stateEvent.onMsg(true, "");
        } catch (Exception e) {
            e.printStackTrace();
            stateEvent.onMsg(false, e.getMessage());
        }
        return datas;
    }

    public static void refreshItem(Context context, IconBean iconBean, onStateEvent stateEvent) {
        try {
            getmInstance(context);
            // update overwrites the row whose id matches iconBean's id.
            daoSession.getIconBeanDao().update(iconBean);
            if (stateEvent != null)
                stateEvent.onMsg(true, "");
        } catch (Exception e) {
            e.printStackTrace();
            if (stateEvent != null)
                stateEvent.onMsg(false, e.getMessage());
        }
    }

    public static void saveItem(Context context, IconBean iconBean, onStateEvent stateEvent) {
        try {
            getmInstance(context);
            // After the insert, the new row ID is written back into iconBean through
            // IconBeanDao.updateKeyAfterInsert.
            daoSession.getIconBeanDao().insert(iconBean);
            if (stateEvent != null)
                stateEvent.onMsg(true, "");
        } catch (Exception e) {
            e.printStackTrace();
            if (stateEvent != null)
                stateEvent.onMsg(false, e.getMessage());
        }
    }

    public static void clearAll(Context context, onStateEvent stateEvent) {
        try {
            getmInstance(context);
            // deleteAll removes every row of the ICON_BEAN table.
            daoSession.getIconBeanDao().deleteAll();
            if (stateEvent != null) {
                stateEvent.onMsg(true, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (stateEvent != null) {
                stateEvent.onMsg(false, e.getMessage());
            }
        }
    }
}
