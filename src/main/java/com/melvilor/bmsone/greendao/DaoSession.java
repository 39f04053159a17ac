/*
 * Holds the IconBean DAO for one database session. The constructor copies the shared IconBeanDao
 * config, gives the copy an identity scope of the requested type, and registers the DAO with the
 * base session for IconBean.
 */
package com.melvilor.bmsone.greendao;

import com.melvilor.bmsdaly.greendao.IconBean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig iconBeanDaoConfig;

    private final IconBeanDao iconBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // Cloning keeps this session's entity cache separate from other sessions built from the
        // same config map.
        iconBeanDaoConfig = daoConfigMap.get(IconBeanDao.class).clone();
        iconBeanDaoConfig.initIdentityScope(type);

        iconBeanDao = new IconBeanDao(iconBeanDaoConfig, this);

        registerDao(IconBean.class, iconBeanDao);
    }

    public void clear() {
        iconBeanDaoConfig.clearIdentityScope();
    }

    public IconBeanDao getIconBeanDao() {
        return iconBeanDao;
    }

}
