/*
 * Stores a plain set of group ids in group_table, with methods to list, add, remove, test and
 * clear them. Each method opens the shared database, runs one statement while holding
 * DatabaseHelper.dbLock and closes it before returning.
 */
package com.galnonor.bici.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonor.bici.model.GroupModel;

import java.util.ArrayList;

public class GroupDB {
	public static final String GROUP_TABLE = "group_table";
	private DatabaseHelper dbHelper;
	private SQLiteDatabase database;

	public GroupDB(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}

	public SQLiteDatabase onOpen() {
		return database = dbHelper.getWritableDatabase();
	}

	public void onClose() {
		database.close();
	}
	
	
	/**
	 * @return all stored groups, empty if there are none
	 */
	public ArrayList<GroupModel> queryGroups() {
		ArrayList<GroupModel> groupModels = new ArrayList<GroupModel>();
			
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
			// No order is given, so the ids come back in whatever order SQLite returns them.
			Cursor cursor = database.query(GROUP_TABLE, new String[]{"groupId"}, null, null, null, null, null, null);
			if (cursor.getCount() == 0) {
			}else{
				while (cursor.moveToNext()) {
					GroupModel groupModel = new GroupModel();
					groupModel.setGroupId(cursor.getString(0));
					groupModels.add(groupModel);
				}
			}
			cursor.close();
			onClose();
			return groupModels;
		}
	}

	/**
	 * No existence check here and groupId has no unique constraint, so adding the same id twice
	 * stores two rows.
	 */
	public boolean insertGroup(GroupModel groupModel) {
		ContentValues values = new ContentValues();
		values.put("groupId", groupModel.getGroupId());
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
			long count = database.insert(GROUP_TABLE, null, values);
			onClose();
			return count > 0 ? true : false;
		}
	}
	
	public boolean deleteGroup(GroupModel groupModel) {
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
		    // Removes every row with this id and reports true if any were found.
		    int count = database.delete(GROUP_TABLE, "groupId = ?", new String[]{String.valueOf(groupModel.getGroupId())});
			onClose();
			return count > 0 ? true :false;
		}
    }
	
	public boolean checkGroupExist(GroupModel groupModel){
		boolean rt = false;
		// A null model returns false without opening the database.
		if(groupModel != null){
			synchronized (DatabaseHelper.dbLock) {
				String[] col = {"groupId"};
				onOpen();
				Cursor cursor = database.query(GROUP_TABLE, col, "groupId=?", new String[]{String.valueOf(groupModel.getGroupId())}, null, null, null, null);
				if(cursor != null && cursor.moveToFirst()){
					rt = true;
				}
				cursor.close();
				onClose();
			}
		}
		return rt;
	}
	
	public boolean checkGroupExist(String groupId){
		boolean boo = false;
		synchronized (DatabaseHelper.dbLock) {
			String[] col = {"groupId"};
			onOpen();
			// A null id is turned into the text "null" by String.valueOf and matched as such.
			Cursor cursor = database.query(GROUP_TABLE, col, "groupId=?", new String[]{String.valueOf(groupId)}, null, null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				boo = true;
			}
			cursor.close();
			onClose();
			return boo;
		}
	}
	
	/**
	 * Empties the table but keeps it; SQLite keeps the AUTOINCREMENT counter, so new rows continue
	 * the id sequence.
	 */
	public void clearTable(){
		synchronized (DatabaseHelper.dbLock) {
			String sql = "DELETE FROM " +GROUP_TABLE +";";
			onOpen();
			database.execSQL(sql);
			onClose();
		}
	}

}
