/*
 * Maps Company objects to rows of the COMPANY SQLite table through greenDAO's AbstractDao base
 * class. createTable and dropTable manage the schema. Both bindValues overloads write an entity
 * into statement parameters 1–9. readKey and both readEntity overloads rebuild data from cursor
 * columns that start at a given offset. The key hooks tie the primitive long id to the _id column.
 * Column order in Properties, the CREATE statement, the 1-based bind indexes and the 0-based
 * cursor offsets must all agree, so adding a column means changing all four together.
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
 * DAO for table "COMPANY".
*/
public class CompanyDao extends AbstractDao<Company, Long> {

    public static final String TABLENAME = "COMPANY";

    /**
     * Properties of entity Company.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal, which matches the cursor offset used in
         * readEntity. The true flag marks this as the primary key, stored in the "_id" column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Domain = new Property(2, String.class, "domain", false, "DOMAIN");
        public final static Property Logo_url = new Property(3, String.class, "logo_url", false, "LOGO_URL");
        public final static Property Logo_url_white = new Property(4, String.class, "logo_url_white", false, "LOGO_URL_WHITE");
        public final static Property Color_hex = new Property(5, String.class, "color_hex", false, "COLOR_HEX");
        /**
         * These three flags are boxed Booleans, so null (not set) stays distinct from false. They
         * are stored as INTEGER 1/0, or as NULL.
         */
        public final static Property CompanyEnablesAppRegistration = new Property(6, Boolean.class, "companyEnablesAppRegistration", false, "COMPANY_ENABLES_APP_REGISTRATION");
        public final static Property RegistrationRequiresEmail = new Property(7, Boolean.class, "registrationRequiresEmail", false, "REGISTRATION_REQUIRES_EMAIL");
        public final static Property NeedsVideoValidation = new Property(8, Boolean.class, "needsVideoValidation", false, "NEEDS_VIDEO_VALIDATION");
    }


    public CompanyDao(DaoConfig config) {
        super(config);
    }
    
    public CompanyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, calling this on a database that already has the table does nothing
        // instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // NAME and DOMAIN are declared NOT NULL, and bindValues binds them without a null check.
        // The other text and flag columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COMPANY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT NOT NULL ," + // 1: name
                "\"DOMAIN\" TEXT NOT NULL ," + // 2: domain
                "\"LOGO_URL\" TEXT," + // 3: logo_url
                "\"LOGO_URL_WHITE\" TEXT," + // 4: logo_url_white
                "\"COLOR_HEX\" TEXT," + // 5: color_hex
                "\"COMPANY_ENABLES_APP_REGISTRATION\" INTEGER," + // 6: companyEnablesAppRegistration
                "\"REGISTRATION_REQUIRES_EMAIL\" INTEGER," + // 7: registrationRequiresEmail
                "\"NEEDS_VIDEO_VALIDATION\" INTEGER);"); // 8: needsVideoValidation
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists set, dropping a table that is absent is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMPANY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Company entity) {
        // The statement can be reused across entities. Clearing first matters because nullable
        // columns are skipped when null; without the clear, they would keep the previous entity's
        // value instead of becoming NULL.
        stmt.clearBindings();
        // The primitive id is always bound, so the row gets the entity's own id rather than one
        // chosen by SQLite.
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getDomain());
 
        String logo_url = entity.getLogo_url();
        // A null value is left unbound, so the column stores SQL NULL.
        if (logo_url != null) {
            stmt.bindString(4, logo_url);
        }
 
        String logo_url_white = entity.getLogo_url_white();
        if (logo_url_white != null) {
            stmt.bindString(5, logo_url_white);
        }
 
        String color_hex = entity.getColor_hex();
        if (color_hex != null) {
            stmt.bindString(6, color_hex);
        }
 
        Boolean companyEnablesAppRegistration = entity.getCompanyEnablesAppRegistration();
        if (companyEnablesAppRegistration != null) {
            // Converts the flag to an integer: true is stored as 1 and false as 0.
            stmt.bindLong(7, companyEnablesAppRegistration ? 1L: 0L);
        }
 
        Boolean registrationRequiresEmail = entity.getRegistrationRequiresEmail();
        if (registrationRequiresEmail != null) {
            stmt.bindLong(8, registrationRequiresEmail ? 1L: 0L);
        }
 
        Boolean needsVideoValidation = entity.getNeedsVideoValidation();
        if (needsVideoValidation != null) {
            stmt.bindLong(9, needsVideoValidation ? 1L: 0L);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload, for Android's SQLiteStatement. The two
     * overloads must be changed in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Company entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindString(2, entity.getName());
        stmt.bindString(3, entity.getDomain());
 
        String logo_url = entity.getLogo_url();
        if (logo_url != null) {
            stmt.bindString(4, logo_url);
        }
 
        String logo_url_white = entity.getLogo_url_white();
        if (logo_url_white != null) {
            stmt.bindString(5, logo_url_white);
        }
 
        String color_hex = entity.getColor_hex();
        if (color_hex != null) {
            stmt.bindString(6, color_hex);
        }
 
        Boolean companyEnablesAppRegistration = entity.getCompanyEnablesAppRegistration();
        if (companyEnablesAppRegistration != null) {
            stmt.bindLong(7, companyEnablesAppRegistration ? 1L: 0L);
        }
 
        Boolean registrationRequiresEmail = entity.getRegistrationRequiresEmail();
        if (registrationRequiresEmail != null) {
            stmt.bindLong(8, registrationRequiresEmail ? 1L: 0L);
        }
 
        Boolean needsVideoValidation = entity.getNeedsVideoValidation();
        if (needsVideoValidation != null) {
            stmt.bindLong(9, needsVideoValidation ? 1L: 0L);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor, which is the _id row
        // id.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Company readEntity(Cursor cursor, int offset) {
        // The offset lets the entity be read from a cursor where other columns come first. Columns
        // 3–8 are checked with isNull so they can become null. The flags are read as short, and
        // any nonzero value is true: 1 gives true, 0 gives false.
        Company entity = new Company( //
            cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // name
            cursor.getString(offset + 2), // domain
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logo_url
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // logo_url_white
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // color_hex
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // companyEnablesAppRegistration
            cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0, // registrationRequiresEmail
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // needsVideoValidation
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Company entity, int offset) {
        // Refreshes an existing instance in place, using the same column mapping as the
        // constructing overload.
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.getString(offset + 1));
        entity.setDomain(cursor.getString(offset + 2));
        entity.setLogo_url(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLogo_url_white(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColor_hex(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCompanyEnablesAppRegistration(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setRegistrationRequiresEmail(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
        entity.setNeedsVideoValidation(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Company entity, long rowId) {
        // Copies the row id that SQLite reported after the insert into the entity, and returns it
        // as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Company entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * A primitive long cannot express "no key yet", so this check is not available, and any call
     * throws.
     */
    @Override
    public boolean hasKey(Company entity) {
        // The key is a primitive long, so it is not supported
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to update and refresh Company rows.
        return true;
    }
    
}
