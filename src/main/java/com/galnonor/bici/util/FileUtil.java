/*
 * Small file-system checks: whether external storage is mounted, creating an empty file if absent,
 * existence tests, and a non-empty test.
 */
package com.galnonor.bici.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class FileUtil {

    public static boolean sdCardExist(){
        return Environment.getExternalStorageState().equals(
        		Environment.MEDIA_MOUNTED);
    }
    public static void creatfile(String path)
    {
    	File file = new File(path);
    	// An existing file is left untouched. A failure to create it is only logged.
    	if(!file.exists())
    		try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	
    }
    public static boolean checkFolder(File folder){
    	return folder.exists();
    }
    public static boolean checkFile(String path){
    	File file = new File(path);
    	return file.exists();
    }
    /**
     * 判断文件是否为空
     * @param path
     *  文件路径
     * @return
     * 	true代表不为空
     */
    public static boolean checkFileisnull(String path){
    	File file = new File(path);
    	// File.length() is 0 for a missing file, so a missing path also returns false.
    	return file.length()>0;
    }
}
