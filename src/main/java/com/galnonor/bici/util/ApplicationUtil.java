/*
 * Application subclass holding app-wide state: the external-storage folders for chat files, the
 * emoji bitmaps with their keys, and a list of activities to close on exit. onCreate prepares the
 * folders, then loads the emoji, then runs the base onCreate. getInstance can also build a
 * separate instance by attaching BiCiApplication's context and calling onCreate itself, so
 * resources resolve outside the running Application object.
 */
package com.galnonor.bici.util;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.galnonor.bici.BiCiApplication;
import com.galnonor.bici.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 说明：公用变量
 */
public class ApplicationUtil extends Application {
    /**
     * Holds strong references to every added activity until exit finishes them.
     */
    private List<Activity> activities = new ArrayList<Activity>();
    // 通讯里监听刷新标示
    public boolean phoneBookeRefresh = false;
    // 图片表情集合
    public Bitmap bitmaps[] = new Bitmap[86];
    // key集合
    public String strings[] = new String[86];
    // 表情删除图片
    public Bitmap bitmapDelete;
    // 匹配正则
    public String zhengze = "s0[0-9]{2}|s10[0-7]";
    // 总页数
    public int PageCount = 0;

    private static ApplicationUtil applicationUtil;
    public static boolean statrtflag = false;

    // 每页表情形象显示个数
    private final float APP_PAGE_SIZE = 23;
    /**
     * Integer counterpart of APP_PAGE_SIZE; the float version keeps the page-count division from
     * truncating.
     */
    public final int APP_PAGE_SIZES = 23;

    // 存放sd卡的路径
    public String bicifilepath;
    /**
     * The static chat image and voice paths stay null when no SD card is present at the time
     * initFilepath runs.
     */
    public static String bicifilechatimgpath;
    public static String bicifilechatvoicepath;
    public String bicifilechatpath;

    @Override
    public void onCreate() {

        initFilepath();
        inits();
        super.onCreate();
    }

    /**
     * Creates BICI, BICI/chat, BICI/chat/img and BICI/chat/voice under external storage, each only
     * if missing; with no SD card nothing is set or created.
     */
    public void initFilepath() {
        if (FileUtil.sdCardExist()) {
            bicifilepath = Environment.getExternalStorageDirectory() + "/BICI";
            File file = new File(bicifilepath);
            if (!FileUtil.checkFolder(file)) {
                file.mkdirs();
            }

            bicifilechatpath = bicifilepath + "/chat";
            File file1 = new File(bicifilechatpath);
            if (!FileUtil.checkFolder(file1)) {

                file1.mkdirs();
            }

            bicifilechatimgpath = bicifilepath + "/chat/img";
            File filei = new File(bicifilechatimgpath);
            if (!FileUtil.checkFolder(filei)) {

                filei.mkdirs();
            }

            bicifilechatvoicepath = bicifilepath + "/chat/voice";
            File filev = new File(bicifilechatvoicepath);
            if (!FileUtil.checkFolder(filev)) {

                filev.mkdirs();
            }
        }

    }

    /* 获取 SingleInstance，挂在正在运行的应用上 */
    public static ApplicationUtil getInstance() {
        // The first call builds the instance and runs onCreate on it, which prepares the folders
        // and loads all emoji bitmaps; later calls reuse that instance.
        if (applicationUtil == null) {
            applicationUtil = new ApplicationUtil();
            applicationUtil.attachBaseContext(BiCiApplication.application);
            applicationUtil.onCreate();
        }
        return applicationUtil;
    }

    /* 将需要的Activity添加到list里 */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /* 遍历所有Activity并finish */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // System.exit ends the process after every registered activity has been told to finish.
        System.exit(0);
    }

    // 初始化表情
    public void inits() {
        bitmapDelete = BitmapFactory.decodeResource(getResources(), R.drawable.fdelete);
        for (int i = 0; i < bitmaps.length; i++) {
            String key = "";
            // Keys are zero-padded to three digits, so i=7 gives s007 and i=42 gives s042,
            // matching the drawable names.
            if (i < 10) {
                key = "s00" + String.valueOf(i);
            } else if (i < 100) {
                key = "s0" + String.valueOf(i);
            } else {
                key = "s" + String.valueOf(i);
            }
            bitmaps[i] = getRes(key);
            strings[i] = key;
        }
        // 86 / 23f is about 3.74, so ceil gives 4 pages; the float divisor avoids integer
        // truncation to 3.
        PageCount = (int) Math.ceil(bitmaps.length / APP_PAGE_SIZE);

    }

    // 根据名称取得图片
    public Bitmap getRes(String name) {
        ApplicationInfo appInfo = getApplicationInfo();
        int resID = getResources().getIdentifier(name, "drawable", appInfo.packageName);// 如果没有在"drawable"下找到name,将会返回0
        return BitmapFactory.decodeResource(getResources(), resID);
    }
}
