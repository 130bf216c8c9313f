/*
 * Clears the local session on sign-out. It resets the stored user id, chat id and today's step
 * total, empties the user, history-step and hour-step tables, and logs out of chat. It then
 * broadcasts "refresh_history" and finally calls XGUtil.unregisterPush.
 */
package com.galnonor.bici.util;

import android.content.Intent;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.db.HistoryStepDB;
import com.galnonor.bici.db.HourStepDB;
import com.galnonor.bici.db.UserDB;
import com.easemob.chat.EMChatManager;

public class LogoutUtil {
	
	public static void logout() {

		PrefrenceUtil.put("userid", "");
		PrefrenceUtil.put("hx_userid", "");
		PrefrenceUtil.put("todayAllStep", 0);
		UserDB userDB = new UserDB(BiCiApplication.application);
		userDB.clearTable();

		HistoryStepDB historyStepDB = new HistoryStepDB(BiCiApplication.application);
		historyStepDB.clearTable();
		
		HourStepDB hourStepDB = new HourStepDB(BiCiApplication.application);
		hourStepDB.clearTable();

		PrefrenceUtil.put("synhistory", false);
		
		// 注销环信登录
		EMChatManager.getInstance().logout();

		// Sent after the tables are cleared, so any receiver of this action reloads from
		// already-emptied storage.
		Intent intent = new Intent("refresh_history");
		BiCiApplication.application.sendBroadcast(intent);
		
		// 注销信鸽
		XGUtil.unregisterPush();
	}
}
