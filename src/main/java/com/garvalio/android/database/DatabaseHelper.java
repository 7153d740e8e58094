/*
 * Opens garvalio.db through SQLiteOpenHelper using the name, version and create statements held in
 * DatabaseCalls. On a new file it creates all five tables. On a version increase it drops them and
 * builds them again, so every cached row is lost.
 */
package com.garvalio.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Creates and upgrades garvalio.db using the schema strings and version kept in DatabaseCalls.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    DatabaseHelper(Context context)
	{
		super(context, DatabaseCalls.DATABASE_NAME, null, DatabaseCalls.DATABASE_VERSION);
	}

	public void onCreate(SQLiteDatabase db) 
	{
		// The hot table name has no create statement, so only these five tables exist.
		db.execSQL(DatabaseCalls.USER_CREATE);
		db.execSQL(DatabaseCalls.HOME_CREATE);
		db.execSQL(DatabaseCalls.QUESTION_CREATE);
		db.execSQL(DatabaseCalls.ANSWER_CREATE);
		db.execSQL(DatabaseCalls.PLUSASKED_ANSWER_CREATE);
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		Log.w(DatabaseHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// DROP TABLE IF EXISTS keeps the upgrade working even if a table is missing from an older
		// file.
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseCalls.TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseCalls.TABLE_HOME);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseCalls.TABLE_QUESTION);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseCalls.TABLE_ANSWER);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseCalls.TABLE_PLUSASKED_ANSWER);
		onCreate(db);

	}

}
