/*
 * Keeps a password and user id for each game in the gamepwd table, looked up by gameId. Every
 * method opens the shared database through the helper, runs its statement while holding
 * DatabaseHelper.dbLock and closes it again, so no connection stays open between calls.
 * deleteGamePwd and UpdateGamePwd first call checkPasswordExist, which takes and releases the lock
 * on its own before the write takes it again.
 */
package com.galnonor.bici.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnonor.bici.model.GamePwdModel;

public class GamePwdDB {

	public static final String GAMEPWD_TABEL = "gamepwd";
	
	private DatabaseHelper dbHelper;
	/**
	 * Set by onOpen and closed by onClose; onClose needs a prior onOpen, or this field is still
	 * null.
	 */
	private SQLiteDatabase database;

	public GamePwdDB(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public SQLiteDatabase onOpen() {
		return database = dbHelper.getWritableDatabase();
	}

	public void onClose() {
		database.close();
	}

	public boolean deleteGamePwd(String gameId) {

		boolean rt = checkPasswordExist(gameId);
		if (rt) {
			final String where = "gameId=?";
			long count;
			synchronized (DatabaseHelper.dbLock) {
				this.onOpen();
				count = database.delete(GAMEPWD_TABEL, where, new String[]{String.valueOf(gameId)});
				this.onClose();
			}
			// True only when the delete removed at least one row; an unknown gameId returns false
			// after the existence check alone.
			if (count > 0) {
				return true;
			}
		}
		return false;
	}

	
	public boolean insertGamePwd(GamePwdModel gamePwdModel) {
		ContentValues values = new ContentValues();
		values.put("gameId", gamePwdModel.getGameId());
		values.put("password", gamePwdModel.getPassword());
		values.put("userId", gamePwdModel.getUserId());
		long count;
		synchronized (DatabaseHelper.dbLock) {
			this.onOpen();
			count = database.insert(GAMEPWD_TABEL, null, values);
			this.onClose();
		}

		// insert returns the new row id, or -1 on failure, so a positive value means the row was
		// written.
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Inserts when no row has this gameId, otherwise overwrites password and userId on every row
	 * with it.
	 */
	public boolean UpdateGamePwd(GamePwdModel gamePwdModel) {
		boolean rt = true;
		if (!checkPasswordExist(gamePwdModel.getGameId())) {
			rt = insertGamePwd(gamePwdModel);
		} else {
			ContentValues values = new ContentValues();
			values.put("gameId", gamePwdModel.getGameId());
			values.put("password", gamePwdModel.getPassword());
			values.put("userId", gamePwdModel.getUserId());
			synchronized (DatabaseHelper.dbLock) {
				this.onOpen();
				long count = database.update(GAMEPWD_TABEL, values, "gameId=?", new String[]{String.valueOf(gamePwdModel.getGameId())});
				this.onClose();
				rt = count > 0 ? true : false;
			}
		}
		return rt;
	}

	public boolean checkPasswordExist(String gameId){
		
		boolean boo = false;
		
		String[] col = {"password"};
		
		synchronized (DatabaseHelper.dbLock) {
			this.onOpen();
			
			String where = "gameId=?";
			
			// String.valueOf turns a null gameId into the text "null", so the query then matches
			// only rows storing that text.
			Cursor cursor = database.query(GAMEPWD_TABEL, col, where, new String[]{String.valueOf(gameId)}, null, null, null, null);
			
			if(cursor != null && cursor.moveToFirst()){
				boo = true;
			}
			cursor.close();
			this.onClose();
		}
		return boo;
	}
	
	/**
	 * where is raw SQL with no bound arguments, and an empty one selects all rows. The loop
	 * overwrites the same model for each row, so the last row wins; with no match the model comes
	 * back with its fields unset.
	 */
	public GamePwdModel querySingleGamePwd(String where){
		
		GamePwdModel gamePwdModel = new GamePwdModel();
		
		if(TextUtils.isEmpty(where)){
			where = null;
		}
			
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
			Cursor cursor = database.query(GAMEPWD_TABEL, new String[]{"id","gameId","password","userId"}, where, null, null, null, null, null);
			if (cursor.getCount() == 0) {
			}else {
				while (cursor.moveToNext()) {
					gamePwdModel.setGameId(cursor.getString(1));
					gamePwdModel.setPassword(cursor.getString(2));
					gamePwdModel.setUserId(cursor.getString(3));
				}
			}
			cursor.close();
			this.onClose();
			return gamePwdModel;
		}
	}
	
}
