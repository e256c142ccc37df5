/*
 * Single database manager built on AbstractDbManager. It creates the LOCATION_DM table, reports
 * schema version 2 and hands out one shared greenDAO DaoSession. The session is built lazily over
 * the writable database and kept until close() drops it, so the next getDaoSession builds a fresh
 * one. cropData opens the database for a logged-in user.
 */
package com.app.model.dao;

import com.app.greendaoadapter.AbstractDbManager;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.DaoMaster;
import com.app.model.dao.bean.DaoSession;
import com.app.model.dao.bean.LocationDM;
import com.app.model.dao.bean.LocationDMDao;
import com.app.util.BaseConst;

import org.greenrobot.greendao.database.Database;

public class DaoManager extends AbstractDbManager {

    /**
     * The JVM creates the instance the first time instance() touches this holder, and class
     * initialization runs only once.
     */
    private static class InstanceHolder {
        private static DaoManager instance = new DaoManager();
    }

    public static DaoManager instance() {
        return InstanceHolder.instance;
    }

    @Override
    public void loadCache() {
        LocationDM.loadCache();
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {

    }

    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    public void createAllTables(Database db, boolean ifNotExists) {
        LocationDMDao.createTable(db, ifNotExists);
    }

    @Override
    public synchronized void close() {
        super.close();
        // The session's database handle is closed and its identity caches cleared before the field
        // is nulled.
        if (daoSession != null) {
            daoSession.getDatabase().close();
            daoSession.clear();
            daoSession = null;
        }
    }

    private DaoSession daoSession = null;

    private DaoManager() {

    }

    /**
     * If building the session throws, reopens the app's database once and retries. A
     * second failure propagates.
     */
    public synchronized DaoSession getDaoSession() {
        try {
            return getSubDaoSession();
        } catch (Exception e) {
            // reopen the app's database and retry
            open(RuntimeData.getInstance().getContext(), BaseConst.LOCATION_DATABASE, null);
            return getSubDaoSession();
        }
    }

    /**
     * Callers use getDaoSession, which reopens the database and retries once if this throws.
     */
    private synchronized DaoSession getSubDaoSession() {
        if (daoSession == null) {
            daoSession = new DaoMaster(getWritableDb()).newSession();
        }
        return daoSession;
    }

    @Override
    public void cropData(CustomerCallback customerCallback) {
        // When not logged in, the callback gets 100 and nothing is opened. When logged in, this
        // only makes sure the database is open and does not call the callback.
        if (!RuntimeData.getInstance().isLogin) {
            customerCallback.customerCallback(100);
            return;
        }
        if (!isDbOpened()) {
            open(RuntimeData.getInstance().getContext(), BaseConst.LOCATION_DATABASE, null);
        }
    }
}
