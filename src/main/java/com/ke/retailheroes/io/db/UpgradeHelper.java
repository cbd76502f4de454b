/*
 * Opens the app's greenDAO database and handles schema version changes. Each onUpgrade overload
 * logs the old and new versions, then passes the User and Company DAO classes to
 * MigrationHelper.migrate. The migration work is left to MigrationHelper.
 */
package com.ke.retailheroes.io.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ke.retailheroes.model.CompanyDao;
import com.ke.retailheroes.model.DaoMaster;
import com.ke.retailheroes.model.UserDao;

import org.greenrobot.greendao.database.Database;

public class UpgradeHelper extends DaoMaster.OpenHelper {

	public UpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory);

		// The logged version is a fixed string and does not depend on the schema version actually
		// passed in.
		Log.i("greenDAO", "Initiating DB with schema version: 20191218");
	}

	/**
	 * This overload receives greenDAO's Database wrapper.
	 */
	@Override
	public void onUpgrade(Database db, int oldVersion, int newVersion) {
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by migrating all tables data");

		MigrationHelper.migrate(db, UserDao.class, CompanyDao.class);
	}

	/**
	 * This overload receives a raw SQLiteDatabase and does the same work, so a version change is
	 * handled the same way whichever overload is invoked.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by migrating all tables data");

		MigrationHelper.migrate(db, UserDao.class, CompanyDao.class);
	}
}
