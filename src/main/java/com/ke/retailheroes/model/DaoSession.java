/*
 * A greenDAO session that builds CompanyDao, JobPositionDao and UserDao from per-session copies of
 * their configs, with the identity scope type the caller asks for. It registers each DAO under its
 * entity class, and clear empties the three identity caches.
 */
package com.ke.retailheroes.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig companyDaoConfig;
    private final DaoConfig jobPositionDaoConfig;
    private final DaoConfig userDaoConfig;

    private final CompanyDao companyDao;
    private final JobPositionDao jobPositionDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope apart from the shared map. The map
        // must hold an entry for each of the three DAO classes.
        companyDaoConfig = daoConfigMap.get(CompanyDao.class).clone();
        companyDaoConfig.initIdentityScope(type);

        jobPositionDaoConfig = daoConfigMap.get(JobPositionDao.class).clone();
        jobPositionDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // The DAOs are created only after their configs have identity scopes initialized.
        companyDao = new CompanyDao(companyDaoConfig, this);
        jobPositionDao = new JobPositionDao(jobPositionDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration lets the base session route generic operations to the right DAO by entity
        // class.
        registerDao(Company.class, companyDao);
        registerDao(JobPosition.class, jobPositionDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Empties the cached entity instances in each scope; the database rows are not changed.
     */
    public void clear() {
        companyDaoConfig.clearIdentityScope();
        jobPositionDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public CompanyDao getCompanyDao() {
        return companyDao;
    }

    public JobPositionDao getJobPositionDao() {
        return jobPositionDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
