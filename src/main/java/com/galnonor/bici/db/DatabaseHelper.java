/*
 * Owns the single SQLite database "bici.db" at schema version 7 and defines the tables for step
 * history, hourly steps, user, game password, group and game data. getInstance hands each caller
 * the same helper. The shown stores wrap each open, statement and close in a block synchronized on
 * dbLock, so one store closing the database cannot cut off another's work. Tables are created with
 * "if not exists", so a fresh install and every upgrade run the same creation calls and only add
 * tables that are missing.
 */
package com.galnonor.bici.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
	private static final String DB_NAME = "bici.db";
	/**
	 * Raising this number makes existing installs go through onUpgrade on their next open.
	 */
	private static final int VERSION = 7;
	/**
	 * Created once on first use and kept for the process; the first caller's context is the one
	 * passed to the helper.
	 */
	private static DatabaseHelper dbHelper = null;
	public static final Object dbLock = new Object();
	
	public static synchronized DatabaseHelper getInstance(Context context){
		if(dbHelper == null){
			dbHelper = new DatabaseHelper(context);
		}
		return dbHelper;
	}
	
	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// getWritableDatabase calls onCreate while the calling store already holds dbLock; Java
		// locks are reentrant, so taking it again on the same thread does not block.
		synchronized (dbLock) {
			creatHistoryStepTable(db);
			creatHourStepTable(db);
			creatUserTable(db);
			creatGamePassword(db);
			creatGroupTable(db);
			creatGameTable(db);
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Installs older than version 5 lose historystep, hour_step, user and gamepwd with all
		// their rows, while the group and game tables are left as they are. The create calls that
		// follow rebuild the dropped tables. Tables that already exist keep their columns, so a
		// column added to a CREATE statement reaches only newly created tables.
		if(oldVersion < 5){
			deleteAllDatabase(db);
		}
		creatHistoryStepTable(db);
		creatHourStepTable(db);
		creatUserTable(db);
		creatGamePassword(db);
		creatGroupTable(db);
		creatGameTable(db);
	}
	
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	private void deleteAllDatabase(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS historystep");
		db.execSQL("DROP TABLE IF EXISTS hour_step");
		db.execSQL("DROP TABLE IF EXISTS user");
		db.execSQL("DROP TABLE IF EXISTS gamepwd");
	}
	
	private void creatHistoryStepTable(SQLiteDatabase db){
		String sql = "CREATE TABLE if not exists " + HistoryStepDB.HISTORYSTEP_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT,time TEXT,steps INTEGER,isUpload INTEGER,data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)";
		db.execSQL(sql);
	}
	
	private void creatHourStepTable(SQLiteDatabase db){
		// Same columns as historystep, under a literal table name rather than a constant.
		String sql = "CREATE TABLE if not exists hour_step (id INTEGER PRIMARY KEY AUTOINCREMENT,time TEXT,steps INTEGER,isUpload INTEGER,data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)";
		db.execSQL(sql);
	}
	
	private void creatUserTable(SQLiteDatabase db){
		String sql = "CREATE TABLE if not exists user (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, nickname TEXT, sex INTEGER, avatar TEXT, auth_user TEXT, qq_open_id TEXT, wb_open_id TEXT, friends_number INTEGER, follow_number INTEGER,fens_number INTEGER, steps_today TEXT, user_type INTEGER, create_time TEXT, last_up_time TEXT, phone TEXT, calorie_today INTEGER, calorie_all TEXT, birth_date TEXT, heights TEXT, weights TEXT, weibo TEXT,weixin TEXT ,last_up_today TEXT, email TEXT, targetsteps INTEGER,steps_all INTEGER,usergamecode INTEGER,usergame INTEGER,km_today TEXT,km_all TEXT,remainder INTEGER,screen_name TEXT,iswebuser INTEGER,age INTEGER,data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)";
		db.execSQL(sql);
	}
	
	private void creatGamePassword(SQLiteDatabase db){
		String sql = "CREATE TABLE if not exists " + GamePwdDB.GAMEPWD_TABEL + " (id INTEGER PRIMARY KEY AUTOINCREMENT, gameId TEXT, password TEXT, userId TEXT,data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT)";
		db.execSQL(sql);
	}
	
	private void creatGameTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE if not exists " + GameDB.GAME_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, gameId TEXT, gameName TEXT, lastSyndate TEXT, type INTEGER, teamStep INTEGER, step INTEGER, totalStep INTEGER, numType INTEGER, actType INTEGER, currentStep INTEGER, data1 TEXT)");
	}
	
	private void creatGroupTable(SQLiteDatabase db){
		String sql = "CREATE TABLE if not exists " + GroupDB.GROUP_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, groupId TEXT, data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT)";
		db.execSQL(sql);
	}
	
	
	
}
