/*
 * Maps User to the SQLite table USER through greenDAO. createTable defines fourteen columns.
 * bindValues writes an entity into an insert or update statement in that column order. readEntity
 * rebuilds or refreshes an entity from a cursor at the same offsets. attachEntity hands each
 * entity the session that User.update() and its relation lookups need.
 */
package com.ke.retailheroes.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
*/
public class UserDao extends AbstractDao<User, Long> {

    /**
     * The same name is written literally in createTable and dropTable, so a rename must touch all
     * three.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position in createTable, the bind index minus one in
         * bindValues and the cursor offset in readEntity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * NOT NULL in the table. A reply without company_id keeps the value the client preset,
         * which defaults to 0.
         */
        public final static Property CompanyId = new Property(1, long.class, "companyId", false, "COMPANY_ID");
        public final static Property Username = new Property(2, String.class, "username", false, "USERNAME");
        public final static Property FirstName = new Property(3, String.class, "firstName", false, "FIRST_NAME");
        public final static Property LastName = new Property(4, String.class, "lastName", false, "LAST_NAME");
        public final static Property Email = new Property(5, String.class, "email", false, "EMAIL");
        public final static Property AboutMe = new Property(6, String.class, "aboutMe", false, "ABOUT_ME");
        public final static Property UserPicture = new Property(7, String.class, "userPicture", false, "USER_PICTURE");
        /**
         * Only the id is stored. User.afterDao loads the JobPosition itself from its own table.
         */
        public final static Property JobPositionId = new Property(8, long.class, "jobPositionId", false, "JOB_POSITION_ID");
        /**
         * Stored as INTEGER 1 or 0. bindValues writes it that way and readEntity reads it back
         * with getShort != 0.
         */
        public final static Property IsConfirmed = new Property(9, boolean.class, "isConfirmed", false, "IS_CONFIRMED");
        public final static Property ProfileId = new Property(10, int.class, "profileId", false, "PROFILE_ID");
        public final static Property UserPermissions = new Property(11, int.class, "userPermissions", false, "USER_PERMISSIONS");
        public final static Property CurrentExp = new Property(12, int.class, "currentExp", false, "CURRENT_EXP");
        /**
         * Holds the JSON text {"states": {...}} that User.setStates builds. It is NULL when no
         * reply has carried states.
         */
        public final static Property TutorialStates = new Property(13, String.class, "tutorialStates", false, "TUTORIAL_STATES");
    }

    /**
     * Null when built with the one-argument constructor. Entities then get a null session, so
     * User.update() throws and User falls back to the application's session.
     */
    private DaoSession daoSession;


    public UserDao(DaoConfig config) {
        super(config);
    }
    
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is, whatever its columns.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so it is SQLite's rowid. Because bindValues binds slot 1,
        // the row takes the server's user id instead of a generated one.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"COMPANY_ID\" INTEGER NOT NULL ," + // 1: companyId
                "\"USERNAME\" TEXT," + // 2: username
                "\"FIRST_NAME\" TEXT," + // 3: firstName
                "\"LAST_NAME\" TEXT," + // 4: lastName
                "\"EMAIL\" TEXT," + // 5: email
                "\"ABOUT_ME\" TEXT," + // 6: aboutMe
                "\"USER_PICTURE\" TEXT," + // 7: userPicture
                "\"JOB_POSITION_ID\" INTEGER NOT NULL ," + // 8: jobPositionId
                "\"IS_CONFIRMED\" INTEGER NOT NULL ," + // 9: isConfirmed
                "\"PROFILE_ID\" INTEGER NOT NULL ," + // 10: profileId
                "\"USER_PERMISSIONS\" INTEGER NOT NULL ," + // 11: userPermissions
                "\"CURRENT_EXP\" INTEGER NOT NULL ," + // 12: currentExp
                "\"TUTORIAL_STATES\" TEXT);"); // 13: tutorialStates
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Nullable text columns are skipped when null; clearBindings leaves them NULL.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // greenDAO reuses its statements. Without clearing, a null text field would keep the
        // previous row's value instead of becoming NULL.
        stmt.clearBindings();
        // The key is always bound, because the id is a primitive long.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCompanyId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String aboutMe = entity.getAboutMe();
        if (aboutMe != null) {
            stmt.bindString(7, aboutMe);
        }
 
        String userPicture = entity.getUserPicture();
        if (userPicture != null) {
            stmt.bindString(8, userPicture);
        }
        stmt.bindLong(9, entity.getJobPositionId());
        // The boolean becomes 1 or 0, matching the INTEGER NOT NULL column.
        stmt.bindLong(10, entity.getIsConfirmed() ? 1L: 0L);
        stmt.bindLong(11, entity.getProfileId());
        stmt.bindLong(12, entity.getUserPermissions());
        stmt.bindLong(13, entity.getCurrentExp());
 
        String tutorialStates = entity.getTutorialStates();
        if (tutorialStates != null) {
            // Slot 14 is the fourteenth column, TUTORIAL_STATES, which is Properties ordinal 13.
            stmt.bindString(14, tutorialStates);
        }
    }

    /**
     * The same mapping for the platform SQLiteStatement; keep it in step with the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        // Same slots as the DatabaseStatement overload: slot n is Properties ordinal n-1.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getCompanyId());
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(3, username);
        }
 
        String firstName = entity.getFirstName();
        if (firstName != null) {
            stmt.bindString(4, firstName);
        }
 
        String lastName = entity.getLastName();
        if (lastName != null) {
            stmt.bindString(5, lastName);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(6, email);
        }
 
        String aboutMe = entity.getAboutMe();
        if (aboutMe != null) {
            stmt.bindString(7, aboutMe);
        }
 
        String userPicture = entity.getUserPicture();
        if (userPicture != null) {
            stmt.bindString(8, userPicture);
        }
        stmt.bindLong(9, entity.getJobPositionId());
        stmt.bindLong(10, entity.getIsConfirmed() ? 1L: 0L);
        stmt.bindLong(11, entity.getProfileId());
        stmt.bindLong(12, entity.getUserPermissions());
        stmt.bindLong(13, entity.getCurrentExp());
 
        String tutorialStates = entity.getTutorialStates();
        if (tutorialStates != null) {
            stmt.bindString(14, tutorialStates);
        }
    }

    /**
     * Every loaded or inserted user gets the session, so update() and the relations work.
     */
    @Override
    protected final void attachEntity(User entity) {
        // super.attachEntity registers the entity as usual before the session is handed over. The
        // session is null when this DAO was built without one.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first selected column, since the id is ordinal 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Uses the fourteen-argument constructor. Field initializers still create the transient
        // caches, but jobPosition stays null until afterDao runs.
        User entity = new User( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // companyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // username
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // firstName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // email
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // aboutMe
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userPicture
            cursor.getLong(offset + 8), // jobPositionId
            cursor.getShort(offset + 9) != 0, // isConfirmed
            cursor.getInt(offset + 10), // profileId
            cursor.getInt(offset + 11), // userPermissions
            cursor.getInt(offset + 12), // currentExp
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // tutorialStates
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refreshes an entity in place. Transient caches and jobPosition are not touched, so
        // afterDao is what reloads the position.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCompanyId(cursor.getLong(offset + 1));
        entity.setUsername(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFirstName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEmail(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAboutMe(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserPicture(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJobPositionId(cursor.getLong(offset + 8));
        // Any non-zero value reads as true, mirroring the 1 or 0 that bindValues writes.
        entity.setIsConfirmed(cursor.getShort(offset + 9) != 0);
        entity.setProfileId(cursor.getInt(offset + 10));
        entity.setUserPermissions(cursor.getInt(offset + 11));
        entity.setCurrentExp(cursor.getInt(offset + 12));
        entity.setTutorialStates(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // For this INTEGER PRIMARY KEY table, rowId equals _id. Inserting a user whose id is 42
        // returns rowId 42, so the id stays as bound.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // With a primitive long key, every entity has some key value, so this check is not offered
        // at all.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True, so update() and refresh are allowed on stored users.
        return true;
    }
    
}
