/*
 * greenDAO master for schema version 2. It registers the two DAO classes, and each newSession
 * builds a DaoSession over the same database and config map. The no-argument form uses the Session
 * identity scope.
 */
package com.app.model.dao.bean;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 2;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Classes must be registered here, before any session is made, because sessions are built
        // from daoConfigMap.
        registerDaoClass(LocationDMDao.class);
        registerDaoClass(MyTraceLocationDMDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
