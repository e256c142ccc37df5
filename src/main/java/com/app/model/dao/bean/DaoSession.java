/*
 * Holds the greenDAO DAOs for LOCATION_DM and MY_TRACE_LOCATION_DM over one database. Each DAO
 * gets a clone of its config from the map, with its own identity scope of the requested type. Each
 * is registered by entity class so the session's generic calls can find it.
 */
package com.app.model.dao.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig locationDMDaoConfig;
    private final DaoConfig myTraceLocationDMDaoConfig;

    private final LocationDMDao locationDMDao;
    private final MyTraceLocationDMDao myTraceLocationDMDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone keeps this session's identity cache apart from the map's config and from other
        // sessions.
        locationDMDaoConfig = daoConfigMap.get(LocationDMDao.class).clone();
        locationDMDaoConfig.initIdentityScope(type);

        myTraceLocationDMDaoConfig = daoConfigMap.get(MyTraceLocationDMDao.class).clone();
        myTraceLocationDMDaoConfig.initIdentityScope(type);

        locationDMDao = new LocationDMDao(locationDMDaoConfig, this);
        myTraceLocationDMDao = new MyTraceLocationDMDao(myTraceLocationDMDaoConfig, this);

        registerDao(LocationDM.class, locationDMDao);
        registerDao(MyTraceLocationDM.class, myTraceLocationDMDao);
    }

    /**
     * Empties both entity caches only; rows in the database are untouched.
     */
    public void clear() {
        locationDMDaoConfig.clearIdentityScope();
        myTraceLocationDMDaoConfig.clearIdentityScope();
    }

    public LocationDMDao getLocationDMDao() {
        return locationDMDao;
    }

    public MyTraceLocationDMDao getMyTraceLocationDMDao() {
        return myTraceLocationDMDao;
    }

}
