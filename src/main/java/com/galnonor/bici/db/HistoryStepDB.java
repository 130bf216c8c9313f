/*
 * Stores step counts in historystep keyed by a time string, each row with an isUpload flag. Writes
 * go through updateHistoryStep, which updates the rows with that time or inserts one if none
 * exists. updateHistroyList feeds a batch through it after marking each entry uploaded, skipping
 * today's. Every method opens the shared database, works while holding DatabaseHelper.dbLock and
 * closes it. Times are compared as text, so ordering and the day cut-off hold only for times
 * written in the same year-first format.
 */
package com.galnonor.bici.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonor.bici.model.HistoryStepModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryStepDB {

	public static final String HISTORYSTEP_TABLE = "historystep";
	
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	public HistoryStepDB(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public SQLiteDatabase onOpen() {
		return database = dbHelper.getWritableDatabase();
	}

	public void onClose() {
		database.close();
	}
	
	
	/**
	 * 
	 * @param where selection clause, or null for all rows
	 * @return the matching rows ordered by time, empty if there are none
	 */
	public ArrayList<HistoryStepModel> queryHistoryStep(String where) {
		ArrayList<HistoryStepModel> historyStepModels = new ArrayList<HistoryStepModel>();
			
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
			// Ordering by the time text is chronological only because the format runs from year
			// down to second; the column order here fixes the indexes read below.
			Cursor cursor = database.query(HISTORYSTEP_TABLE, new String[]{"steps","time","isUpload"}, where, null, null, null, "time", null);
			if (cursor.getCount() == 0) {
			}else{
				while (cursor.moveToNext()) {
					HistoryStepModel historyStepModel = new HistoryStepModel();
					historyStepModel.setSteps(cursor.getInt(0));
					historyStepModel.setTime(cursor.getString(1));
					historyStepModel.setIsUpload(cursor.getInt(2));
					historyStepModels.add(historyStepModel);
				}
			}
			cursor.close();
			onClose();
			return historyStepModels;
		}
	}

	public boolean insertHistoryStep(HistoryStepModel historyStepModel) {
		ContentValues values = new ContentValues();
		values.put("steps", historyStepModel.getSteps());
		values.put("time", historyStepModel.getTime());
		values.put("isUpload", historyStepModel.getIsUpload());
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
			long count = database.insert(HISTORYSTEP_TABLE, null, values);
			onClose();
			return count > 0 ? true : false;
		}
	}
	
	/**
	 * Check and write happen inside one hold of dbLock; the nested synchronized blocks in
	 * checkHistoryStepExist and insertHistoryStep re-enter it on this thread, so no other thread
	 * can add the same time in between.
	 */
	public boolean updateHistoryStep(HistoryStepModel historyStepModel) {
		synchronized (DatabaseHelper.dbLock) {
			String time = historyStepModel.getTime();
			boolean rt = true;
			if (!checkHistoryStepExist(time)) {
				rt = insertHistoryStep(historyStepModel);
			} else {
				// The time stays as it is; steps and isUpload are overwritten on every row with
				// that time.
				ContentValues values = new ContentValues();
				values.put("steps", historyStepModel.getSteps());
				values.put("isUpload", historyStepModel.getIsUpload());
				onOpen();
				int count = database.update(HISTORYSTEP_TABLE, values, "time = ?",
						new String[]{String.valueOf(time)});
				onClose();
				rt = count > 0 ? true : false;
			}
			return rt;
		}
	}
	
	/**
	 * Marks not-yet-uploaded rows before today by string comparison; today's row is not uploaded
	 * (SplashActivity leaves it out). Stored times must use the same format.
	 */
	public boolean updateUploadState(){
		synchronized (DatabaseHelper.dbLock) {
			ContentValues values = new ContentValues();
			values.put("isUpload", 1);
			Date date = new Date();
			// Digits and colons are not pattern letters, so they are copied as written and the
			// result is the start of today in the default time zone. For example, a row stamped at
			// midnight on the previous day sorts below this string and is marked if its flag is 0.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
			String time = formatter.format(date);
			onOpen();
			int count = database.update(HISTORYSTEP_TABLE, values, "isUpload = 0 and time <'"+time + "'", null);
			onClose();
			// False both on failure and when no row was pending.
			return count > 0 ? true : false;
		}
	}

	public boolean checkHistoryStepExist(String time){
		
		boolean boo = false;
		
		synchronized (DatabaseHelper.dbLock) {
			String[] col = {"id"};
	
			onOpen();
			// A row counts as present only if its time text is exactly equal to the argument.
			Cursor cursor = database.query(HISTORYSTEP_TABLE, col, "time=?", new String[]{String.valueOf(time)}, null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				boo = true;
			}
			cursor.close();
			onClose();
			return boo;
		}
	}
	
	public void clearTable(){
		synchronized (DatabaseHelper.dbLock) {
			// Removes every history row but keeps the table itself.
			String sql = "DELETE FROM " +HISTORYSTEP_TABLE +";";
			onOpen();
			database.execSQL(sql);
			onClose();
		}
	}

	public void updateHistroyList(ArrayList<HistoryStepModel> historyStepModels) {
		for(HistoryStepModel historyStepModel:historyStepModels){
			Date date = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Rebuilt for each entry, in the same form as the cut-off in updateUploadState; only
			// an entry with exactly this time is skipped.
			String time = formatter.format(date) + " 00:00:00";
			// Set on every entry, today's included, so the caller's objects change even where
			// nothing is stored.
			historyStepModel.setIsUpload(1);
			// today's entry is still growing, so it is not stored as uploaded
			if(!time.equals(historyStepModel.getTime())){
				updateHistoryStep(historyStepModel);
			}
		}
	}
	
	
}
