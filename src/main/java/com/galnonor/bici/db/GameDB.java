/*
 * Stores game rows in the SQLite table "game" and converts them to and from GameInfo objects.
 * Every public operation takes DatabaseHelper.dbLock, opens the writable database with onOpen,
 * runs one query or write, then closes it with onClose before the lock is released, so the
 * database field is only meant to be used inside those blocks. updateDataGameInfo builds on the
 * others: it reads all local rows, empties the table, then reinserts the remote list while keeping
 * any larger local currentStep.
 */
package com.galnonor.bici.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonor.bici.info.GameInfo;

import java.util.ArrayList;
import java.util.List;

public class GameDB {
	public static final String GAME_TABLE = "game";
	/**
	 * Assigned by onOpen and closed by onClose; each operation reopens it rather than keeping one
	 * handle open.
	 */
	private SQLiteDatabase database;
	private DatabaseHelper dbHelper;
	
	public GameDB(Context context) {
		dbHelper = DatabaseHelper.getInstance(context);
	}
	
	/**
	 * Always paired with onClose inside the same synchronized block in the methods below.
	 */
	public SQLiteDatabase onOpen(){
		database = dbHelper.getWritableDatabase();
		return database;
	}
	
	public void onClose(){
		database.close();
	}
	
	public List<GameInfo> queryAllGameInfo() {
		List<GameInfo> gameInfos = new ArrayList<GameInfo>();
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
			// The cursor indices used below follow this column array: 0 is id, which is never
			// read, 1 is gameId, and so on up to 11 for data1.
			Cursor cursor = database.query(
					GAME_TABLE, 
					new String[] { 
							"id",
							"gameId",
							"gameName",
							"lastSyndate",
							"type",
							"teamStep",
							"step",
							"totalStep",
							"numType",
							"actType",
							"currentStep",
							"data1"},
					null, 
					null, 
					null, 
					null, 
					null, 
					null);
			// An empty table gives an empty list, never null.
			if (cursor.getCount() != 0) {
				while (cursor.moveToNext()) {
					GameInfo gameInfo = new GameInfo();
					gameInfo.setGameid(cursor.getString(1));
					gameInfo.setName(cursor.getString(2));
					gameInfo.setLastsyndate(cursor.getString(3));
					gameInfo.setType(cursor.getInt(4));
					gameInfo.setTeamStep(cursor.getInt(5));
					gameInfo.setStep(cursor.getInt(6));
					gameInfo.setTotleStep(cursor.getInt(7));
					gameInfo.setNumType(cursor.getInt(8));
					gameInfo.setActType(cursor.getInt(9));
					gameInfo.setCurrentStep(cursor.getInt(10));
					// data1 holds gametype as text; a null or non-numeric value throws here, the
					// exception is swallowed, gametype is not set, and the row is still added.
					try{
						gameInfo.setGametype(Integer.parseInt(cursor.getString(11)));
					}catch(Exception ex){

					}
					gameInfos.add(gameInfo);
				}
			}
			cursor.close();
			onClose();
		}
		return gameInfos;
	}
	
	/**
	 * Returns null when no row matches; if several rows share the id, only the first is mapped.
	 */
	public GameInfo querySingleGameInfo(String gameinfoId) {
		GameInfo gameInfo = null;
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
			Cursor cursor = database.query(
					GAME_TABLE, 
					new String[] { 
							"id",
							"gameId",
							"gameName",
							"lastSyndate",
							"type",
							"teamStep",
							"step",
							"totalStep",
							"numType",
							"actType",
							"currentStep",
							"data1"},
					"gameid = ?", 
					new String[] { String.valueOf(gameinfoId) }, 
					null, 
					null, 
					null, 
					null);
			// SQLite compares column names without regard to case, so the selection "gameid"
			// matches the gameId column.
			if (cursor.getCount() != 0 && cursor.moveToNext()) {
					gameInfo = new GameInfo();
					gameInfo.setGameid(cursor.getString(1));
					gameInfo.setName(cursor.getString(2));
					gameInfo.setLastsyndate(cursor.getString(3));
					gameInfo.setType(cursor.getInt(4));
					gameInfo.setTeamStep(cursor.getInt(5));
					gameInfo.setSteps(cursor.getInt(6));
					gameInfo.setTotleStep(cursor.getInt(7));
					gameInfo.setNumType(cursor.getInt(8));
					gameInfo.setActType(cursor.getInt(9));
					gameInfo.setCurrentStep(cursor.getInt(10));
					try{
						gameInfo.setGametype(Integer.parseInt(cursor.getString(11)));
					}catch(Exception ex){

					}
			}
			cursor.close();
			onClose();
			return gameInfo;
		}
	}
	
	public boolean insertGameInfo(GameInfo gameInfo){
		ContentValues values = new ContentValues();
		values.put("gameId", gameInfo.getGameid());
		values.put("gameName", gameInfo.getName());
		values.put("lastSyndate", gameInfo.getLastsyndate());
		values.put("type", gameInfo.getType());
		values.put("teamStep", gameInfo.getTeamStep());
		values.put("step", gameInfo.getStep());
		values.put("totalStep", gameInfo.getTotleStep());
		values.put("numType", gameInfo.getNumType());
		values.put("actType", gameInfo.getActType());
		values.put("currentStep", gameInfo.getCurrentStep());
		// gametype is stored as its decimal string, for example 3 becomes "3", which is the form
		// the read methods parse back.
		values.put("data1", gameInfo.getGametype()+"");
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
			// SQLiteDatabase.insert returns -1 on failure, so a positive row id means the row was
			// written.
			long insertRow = database.insert(GAME_TABLE, null, values);
			onClose();
			return insertRow > 0 ? true : false;
		}
	}
	/**
	 * Writes only currentStep, for every row with this gameId; returns false when no row matched.
	 */
	public boolean updateStep(GameInfo gameInfo){
		synchronized (DatabaseHelper.dbLock) {
			ContentValues values = new ContentValues();
			values.put("currentStep", gameInfo.getCurrentStep());
			onOpen();
			int updateRow= database.update(GAME_TABLE, values, "gameId = ?", new String[] { String.valueOf(gameInfo.getGameid()) });
			onClose();
			return updateRow > 0 ? true : false;
		}
	}
	public boolean deleteGameInfo(GameInfo gameInfo) {
		synchronized (DatabaseHelper.dbLock) {
			onOpen();
			int deleteRow = database.delete(GAME_TABLE, "gameId = ?", new String[] { String.valueOf(gameInfo.getGameid()) });
			onClose();
			return deleteRow > 0 ? true : false;
		}
	}
	/**
	 * 判断游戏是否已经存在
	 * 
	 * @param gameId
	 * @return
	 */
	public boolean checkGameExist(String gameId){
		synchronized (DatabaseHelper.dbLock) {
			String table = GAME_TABLE;
			String[] col ={"gameId"};
			boolean bo = false;
			onOpen();
			Cursor cursor = database.query (table, col, "gameId=?", new String[] { String.valueOf(gameId) }, null, null, null, null);
			if(cursor!=null){
				// moveToFirst succeeds only when at least one row has this gameId.
				if(cursor.moveToFirst()){
					bo =true;
				}
			}
			cursor.close();
			onClose();
			return bo;
		}
	}
	public void clearTable(){
		synchronized (DatabaseHelper.dbLock) {
			// Removes every row but keeps the table and its schema.
			String sql = "DELETE FROM "+GAME_TABLE+";";
			onOpen();
			database.execSQL(sql);
			onClose();
		}
	}
	/**
	 * 用远程数据更新游戏表，保留本地较大的当前步数
	 * 
	 * @param gameInfos
	 */
	public void updateDataGameInfo(List<GameInfo> gameInfos) {
		// The local snapshot must be read before clearTable wipes the rows it is compared against.
		List<GameInfo> localGameInfo = queryAllGameInfo();
		clearTable();
		for (int i = 0; i < gameInfos.size(); i++) {
			GameInfo rgameInfo = gameInfos.get(i);
			// Each remote entry starts with currentStep equal to its step, and a matching local
			// row raises it only when larger: remote step 5 with local currentStep 8 stores 8,
			// with local 3 stores 5.
			rgameInfo.setCurrentStep(rgameInfo.getStep());
			for(int j = 0; j < localGameInfo.size(); j++) {
				GameInfo lgameInfo = localGameInfo.get(j);
				if(rgameInfo.getGameid().equals(lgameInfo.getGameid())) {
					if(lgameInfo.getCurrentStep()> rgameInfo.getStep()){
						rgameInfo.setCurrentStep(lgameInfo.getCurrentStep());
					}
					// Stops at the first local row with the same gameId.
					break;
				}
			}

			// Each insert takes the lock on its own, so clearing and refilling are separate locked
			// steps, not one transaction.
			insertGameInfo(rgameInfo);
		}
	}
}
