/*
 * Stores user profile records in the user table, keyed by user_id. Each public method locks on
 * DatabaseHelper.dbLock, opens the writable database via onOpen, runs a single query, insert,
 * update, delete or statement, and closes it with onClose before releasing the lock.
 * updateUsersInfo is the usual write path: it asks checkUserExist whether the id is present and
 * falls back to insertUsersInfo. Both writers fill the same columns and store 10000 when the
 * target is 0. querySingleUsersInfo reads a row back into a UserModel by column position.
 */
package com.galnonor.bici.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.galnonor.bici.model.UserModel;

public class UserDB {
    /**
     * Table name that every statement in this class targets.
     */
    public static final String USER_TABLE = "user";

    /**
     * Connection for the current operation, assigned by onOpen and closed by onClose. It is valid
     * only between those two calls inside a section locked on DatabaseHelper.dbLock.
     */
    private SQLiteDatabase database;
    /**
     * Obtained once in the constructor and reused for every onOpen, so creating this class does
     * not itself open the database.
     */
    private DatabaseHelper dbHelper;

    public UserDB(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    /**
     * Returns the connection as well as storing it, but the methods here read it from the field.
     */
    public SQLiteDatabase onOpen() {
        database = dbHelper.getWritableDatabase();
        return database;
    }

    /**
     * Closes whatever connection the field holds, so it must come after onOpen in the same
     * operation.
     */
    public void onClose() {
        database.close();
    }

    /**
     * With a non-empty userid, only that user's row is fetched. With a null or zero-length id, no
     * filter is applied and every row is read. Each row overwrites the same model, so with several
     * rows the last one returned wins. With none, the caller gets a blank UserModel, not null.
     */
    public UserModel querySingleUsersInfo(String userid) {
        UserModel usersModel = new UserModel();
        synchronized (DatabaseHelper.dbLock) {
            onOpen();
            // The positional getters below depend on this order: position 0 is user_id and 33 is
            // age. Inserting a column in the middle shifts every later index.
            String[] user = new String[]{
                    "user_id",
                    "nickname",
                    "sex",
                    "avatar",
                    "auth_user",
                    "qq_open_id",
                    "wb_open_id",
                    "friends_number",
                    "follow_number",
                    "fens_number",
                    "steps_today",
                    "user_type",
                    "create_time",
                    "last_up_time",
                    "phone",
                    "calorie_today",
                    "calorie_all",
                    "birth_date",
                    "heights",
                    "weights", "weibo",
                    "weixin",
                    "last_up_today",
                    "email",
                    "targetsteps",
                    "steps_all",
                    "usergamecode",
                    "usergame",
                    "km_today",
                    "km_all",
                    "remainder",
                    "screen_name",
                    "iswebuser",
                    "age",
                    "data1",
                    "data2",
                    "data3",
                    "data4"};
            String criteria = null;
            String[] criteriaArgs = null;
            // TextUtils.isEmpty is true for both null and zero-length text, so both cases take the
            // unfiltered path.
            if(!TextUtils.isEmpty(userid)) {
                criteria = "user_id" + " = ?";
                criteriaArgs = new String[]{userid};
            }
            // A null selection with null arguments makes query return all rows of the table.
            Cursor cursor = this.database.query(USER_TABLE, user, criteria,
                    criteriaArgs, null, null, null, null);

            if (cursor.getCount() != 0) {
                // Integer columns are read with getInt and text columns with getString, and each
                // read must match the type its setter expects.
                while (cursor.moveToNext()) {
                    usersModel.setUser_id(cursor.getString(0));
                    usersModel.setNickname(cursor.getString(1));
                    usersModel.setSex(cursor.getInt(2));
                    usersModel.setAvatar(cursor.getString(3));
                    usersModel.setAuth_user(cursor.getString(4));
                    usersModel.setQq_open_id(cursor.getString(5));
                    usersModel.setWb_open_id(cursor.getString(6));
                    usersModel.setFriends_number(cursor.getInt(7));
                    usersModel.setFollow_number(cursor.getInt(8));
                    usersModel.setFens_number(cursor.getInt(9));
                    usersModel.setSteps_today(cursor.getInt(10));
                    usersModel.setUser_type(cursor.getInt(11));
                    usersModel.setCreate_time(cursor.getString(12));
                    usersModel.setLast_up_time(cursor.getString(13));
                    usersModel.setPhone(cursor.getString(14));
                    usersModel.setCalorie_today(cursor.getString(15));
                    usersModel.setCalorie_all(cursor.getString(16));
                    usersModel.setBirth_date(cursor.getString(17));
                    usersModel.setHeights(cursor.getString(18));
                    usersModel.setWeights(cursor.getString(19));
                    usersModel.setWeibo(cursor.getString(20));
                    usersModel.setWeixin(cursor.getString(21));
                    usersModel.setLast_up_today(cursor.getString(22));
                    usersModel.setEmail(cursor.getString(23));
                    usersModel.setTargetsteps(cursor.getInt(24));
                    usersModel.setSteps_all(cursor.getInt(25));
                    usersModel.setUsergamecode(cursor.getInt(26));
                    usersModel.setUsergame(cursor.getInt(27));
                    usersModel.setKm_today(cursor.getString(28));
                    usersModel.setKm_all(cursor.getString(29));
                    usersModel.setRemainder(cursor.getInt(30));
                    usersModel.setScreen_name(cursor.getString(31));
                    usersModel.setIswebuser(cursor.getInt(32));
                    usersModel.setAge(cursor.getInt(33));
                }
            }
            cursor.close();
            onClose();
            return usersModel;
        }
    }


    /**
     * Copies every profile field into one ContentValues row. updateUsersInfo repeats the same
     * mapping, so a column added here must also be added there.
     */
    public boolean insertUsersInfo(UserModel usersModel) {
        // 利用insert()插入数据
        ContentValues values = new ContentValues();
        values.put("nickname", usersModel.getNickname());
        values.put("user_id", usersModel.getUser_id());
        values.put("sex", usersModel.getSex());
        values.put("avatar", usersModel.getAvatar());
        values.put("auth_user", usersModel.getAuth_user());
        values.put("qq_open_id", usersModel.getQq_open_id());
        values.put("wb_open_id", usersModel.getWb_open_id());
        values.put("friends_number",
                usersModel.getFriends_number());
        values.put("follow_number",
                usersModel.getFollow_number());
        values.put("fens_number", usersModel.getFens_number());
        values.put("steps_today",
                usersModel.getSteps_today());
        values.put("user_type", usersModel.getUser_type());
        values.put("create_time",
                usersModel.getCreate_time());
        values.put("last_up_time",
                usersModel.getLast_up_time());
        values.put("phone", usersModel.getPhone());
        values.put("calorie_today",
                usersModel.getCalorie_today());
        values.put("calorie_all",
                usersModel.getCalorie_all());
        values.put("birth_date", usersModel.getBirth_date());
        values.put("heights", usersModel.getHeights());
        values.put("weights", usersModel.getWeights());
        values.put("weibo", usersModel.getWeibo());
        values.put("weixin", usersModel.getWeixin());
        values.put("last_up_today",
                usersModel.getLast_up_today());
        values.put("email", usersModel.getEmail());

        // The model's default target of 0 is never stored: a new model with no target set is saved
        // with 10000 steps, while a target of 8000 is kept as 8000.
        int target = usersModel.getTargetsteps();
        if (target == 0)
            values.put("targetsteps", 10000);
        else
            values.put("targetsteps", target);

        values.put("steps_all",
                usersModel.getSteps_all());
        values.put("usergamecode",
                usersModel.getUsergamecode());
        values.put("usergame",
                usersModel.getUsergame());
        values.put("km_today", usersModel.getKm_today());
        values.put("km_all",
                usersModel.getKm_all());
        values.put("remainder",
                usersModel.getRemainder());
        values.put("screen_name",
                usersModel.getScreen_name());
        values.put("iswebuser",
                usersModel.getIswebuser());
        values.put("age",
                usersModel.getAge());

        synchronized (DatabaseHelper.dbLock) {
            onOpen();
            // insert yields the new row id, or -1 when it fails, so a positive id means the row
            // was written.
            long count = this.database.insert(USER_TABLE, null, values);
            onClose();
            return count > 0 ? true : false;
        }
    }

    /**
     * If checkUserExist finds no row for this id, the call is passed to insertUsersInfo and its
     * result is returned. Otherwise every listed column is rewritten on the matching row.
     */
    public boolean updateUsersInfo(UserModel usersModel) {
        if (!checkUserExist(usersModel)) {
            return insertUsersInfo(usersModel);
        }

        ContentValues values = new ContentValues();
        values.put("nickname", usersModel.getNickname());
        values.put("user_id", usersModel.getUser_id());
        values.put("sex", usersModel.getSex());
        values.put("avatar", usersModel.getAvatar());
        values.put("auth_user", usersModel.getAuth_user());
        values.put("qq_open_id", usersModel.getQq_open_id());
        values.put("wb_open_id", usersModel.getWb_open_id());
        values.put("friends_number",
                usersModel.getFriends_number());
        values.put("follow_number",
                usersModel.getFollow_number());
        values.put("fens_number", usersModel.getFens_number());
        values.put("steps_today",
                usersModel.getSteps_today());
        values.put("user_type", usersModel.getUser_type());
        values.put("create_time",
                usersModel.getCreate_time());
        values.put("last_up_time",
                usersModel.getLast_up_time());
        values.put("phone", usersModel.getPhone());
        values.put("calorie_today",
                usersModel.getCalorie_today());
        values.put("calorie_all",
                usersModel.getCalorie_all());
        values.put("birth_date", usersModel.getBirth_date());
        values.put("heights", usersModel.getHeights());
        values.put("weights", usersModel.getWeights());
        values.put("weibo", usersModel.getWeibo());
        values.put("weixin", usersModel.getWeixin());
        values.put("last_up_today",
                usersModel.getLast_up_today());
        values.put("email", usersModel.getEmail());

        // Same rule as on insert: a target of 0 becomes 10000, so an update cannot store a zero
        // target either.
        int target = usersModel.getTargetsteps();
        if (target == 0)
            values.put("targetsteps", 10000);
        else
            values.put("targetsteps", target);

        values.put("steps_all",
                usersModel.getSteps_all());
        values.put("usergamecode",
                usersModel.getUsergamecode());
        values.put("usergame",
                usersModel.getUsergame());
        values.put("km_today", usersModel.getKm_today());
        values.put("km_all",
                usersModel.getKm_all());
        values.put("remainder",
                usersModel.getRemainder());
        values.put("screen_name",
                usersModel.getScreen_name());
        values.put("iswebuser",
                usersModel.getIswebuser());
        values.put("age",
                usersModel.getAge());

        synchronized (DatabaseHelper.dbLock) {
            onOpen();
            // Matches rows by user_id through a bound argument. The result is true when at least
            // one row changed.
            int count = this.database.update(USER_TABLE, values,
                    "user_id" + " = ?",
                    new String[]{String.valueOf(usersModel.getUser_id())});
            onClose();
            return count > 0 ? true : false;
        }
    }

    /**
     * Removes the rows with this model's user_id. Returns false when no row had that id.
     */
    public boolean deleteUsersInfo(UserModel usersModel) {
        synchronized (DatabaseHelper.dbLock) {
            onOpen();
            int count = this.database.delete(USER_TABLE,
                    "user_id" + " = ?",
                    new String[]{String.valueOf(usersModel.getUser_id())});
            onClose();
            return count > 0 ? true : false;
        }
    }

    /**
     * A null model returns false without opening the database. Otherwise the method checks whether
     * any row has the model's user_id, fetching only that column because presence is all that
     * matters.
     */
    public boolean checkUserExist(UserModel usersModel) {
        boolean flag = false;
        if (usersModel != null) {
            synchronized (DatabaseHelper.dbLock) {
                String[] columns = new String[]{"user_id"};
                onOpen();
                Cursor cursor = null;
                cursor = this.database.query(USER_TABLE, columns,
                        "user_id" + "=?",
                        new String[]{String.valueOf(usersModel.getUser_id())}, null,
                        null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    flag = true;
                }
                cursor.close();
                onClose();
            }
        }
        return flag;
    }

    /**
     * Runs a plain DELETE with no WHERE clause, which empties the table but keeps its schema.
     */
    public void clearTable() {
        synchronized (DatabaseHelper.dbLock) {
            String sql = "DELETE FROM " + USER_TABLE + ";";
            onOpen();
            this.database.execSQL(sql);
            onClose();
        }
    }
}
