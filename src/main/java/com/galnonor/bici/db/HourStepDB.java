/*
 * Stores hourly step counts in the hour_step table, one row per time string, with an isUpload flag
 * for sync state. Every public method takes DatabaseHelper.dbLock, opens the writable database
 * through onOpen, runs one query or write, and closes it through onClose before leaving the lock,
 * so no connection is kept between calls. updateHourStep acts as an upsert keyed on time and falls
 * back to insertHourStep when checkHourStepExist finds no row. updateHourStepList drives that
 * upsert for a batch, and updateUploadState flags all pending rows from before today.
 */
package com.galnonor.bici.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonor.bici.model.HourStepModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class HourStepDB {
    public static final String HOUR_STEP_TABLE = "hour_step";

    /**
     * Set by onOpen and closed by onClose, so onClose must follow onOpen inside the same locked
     * section.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    public HourStepDB(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public SQLiteDatabase onOpen() {
        database = dbHelper.getWritableDatabase();
        return database;
    }

    public void onClose() {
        database.close();
    }

    /**
     * timeString is passed as the whole WHERE clause with no bound arguments, so the caller writes
     * the full condition. Rows come ordered by time and each one overwrites the same model, so the
     * latest-timed match wins. With no match, the freshly built model is returned unchanged.
     */
    public HourStepModel querySingleHourStep(String timeString) {
        HourStepModel hourStepModel = new HourStepModel();
        synchronized (DatabaseHelper.dbLock) {
            onOpen();
            String[] step_data = new String[]{"steps",
                    "time", "isUpload"};
            Cursor cursor = null;
            cursor = this.database.query(HOUR_STEP_TABLE, step_data, timeString,
                    null, null, null, "time", null);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    hourStepModel.setSteps(cursor.getInt(0));
                    hourStepModel.setTime(cursor.getString(1));
                    hourStepModel.setIsUpload(cursor.getInt(2));
                }
            }
            cursor.close();
            onClose();
            return hourStepModel;
        }
    }

    /**
     * Runs the same query as querySingleHourStep but builds one model per row, in time order. An
     * empty list means no row matched.
     */
    public ArrayList<HourStepModel> queryHourStep(String timeString) {
        ArrayList<HourStepModel> list = new ArrayList<HourStepModel>();
        synchronized (DatabaseHelper.dbLock) {
            onOpen();
            String[] step_data = new String[]{"steps",
                    "time", "isUpload"};
            Cursor cursor = null;
            cursor = this.database.query(HOUR_STEP_TABLE, step_data, timeString,
                    null, null, null, "time", null);
            if (cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    HourStepModel hourStepModel = new HourStepModel();
                    hourStepModel.setSteps(cursor.getInt(0));
                    hourStepModel.setTime(cursor.getString(1));
                    hourStepModel.setIsUpload(cursor.getInt(2));
                    list.add(hourStepModel);
                }
            }
            cursor.close();
            onClose();
        }
        return list;
    }

    public boolean insertHourStep(HourStepModel hourStepModel) {
        // 利用insert()插入数据
        ContentValues values = new ContentValues();
        values.put("steps", hourStepModel.getSteps());
        values.put("time", hourStepModel.getTime());
        values.put("isUpload", hourStepModel.getIsUpload());
        synchronized (DatabaseHelper.dbLock) {
            onOpen();
            // insert returns the new row id or -1 on failure, so any positive id counts as
            // success.
            long count = this.database.insert(HOUR_STEP_TABLE, null, values);
            onClose();
            return count > 0 ? true : false;
        }
    }


    /**
     * If no row has this time, the model is inserted instead. Otherwise steps, time and isUpload
     * are rewritten on every row with that time, and the result is true when at least one row
     * changed.
     */
    public boolean updateHourStep(HourStepModel hourStepModel) {
        if (!checkHourStepExist(hourStepModel)) {
            return insertHourStep(hourStepModel);
        }
        ContentValues values = new ContentValues();
        values.put("steps", hourStepModel.getSteps());
        values.put("time", hourStepModel.getTime());
        values.put("isUpload", hourStepModel.getIsUpload());
        synchronized (DatabaseHelper.dbLock) {
            onOpen();
            int count = this.database.update(HOUR_STEP_TABLE, values, "time=?",
                    new String[]{String.valueOf(hourStepModel.getTime())});
            onClose();
            return count > 0 ? true : false;
        }
    }

    /**
     * 检测hour_step表中是否已存在
     */
    public boolean checkHourStepExist(HourStepModel hourStepModel) {
        synchronized (DatabaseHelper.dbLock) {
            boolean result = false;
            String[] columns = new String[]{"time"};
            onOpen();
            Cursor cursor = null;
            cursor = this.database.query(HOUR_STEP_TABLE, columns, "time=?",
                    new String[]{String.valueOf(hourStepModel.getTime())}, null, null, null, null);
            // Presence of any result is enough, which is why only the time column is fetched.
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
            cursor.close();
            onClose();
            return result;
        }

    }

    /**
     * 把以前的数据标记为已上传
     */
    public boolean updateUploadState() {
        synchronized (DatabaseHelper.dbLock) {
            ContentValues values = new ContentValues();
            values.put("isUpload", 1);
            Date date = new Date();
            // Today's start: today's hours are left out of the upload (SplashActivity).
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            String day = df.format(date);
            onOpen();
            // Flags every row still at isUpload 0 whose time is before today's midnight. The
            // comparison is textual, which orders correctly because the pattern zero-pads every
            // field: yesterday's 23:00:00 row sorts below today's 00:00:00 string, and today's
            // rows sort at or above it.
            int count = this.database.update(HOUR_STEP_TABLE, values, ""
                    + "isUpload" + " = 0 and " + "time" + " <'" + day + "'", null);
            onClose();
            return count > 0 ? true : false;
        }
    }


    /**
     * Deletes every row but keeps the table itself.
     */
    public void clearTable() {
        synchronized (DatabaseHelper.dbLock) {
            String sql = "DELETE FROM " + HOUR_STEP_TABLE + ";";
            onOpen();
            this.database.execSQL(sql);
            onClose();
        }

    }

    /**
     * Marks each model as uploaded, which changes the caller's objects, then upserts it. Only a
     * model whose time is exactly today's midnight string is skipped, so today's other hours are
     * still written.
     */
    public void updateHourStepList(ArrayList<HourStepModel> hourStepModels) {
        HourStepModel hourStepModel;
        for (Iterator<HourStepModel> iterator = hourStepModels.iterator(); iterator
                .hasNext(); ) {
            hourStepModel = iterator.next();
            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String day = df.format(date);
            String currentDay = day + " 00:00:00";
            hourStepModel.setIsUpload(1);
            if (!currentDay.equals(hourStepModel.getTime())) {
                updateHourStep(hourStepModel);
            }
        }
    }


}
