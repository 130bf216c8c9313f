/*
 * Utilities for the app's local files. The central scheme keeps one copy of each record as a .tox
 * file whose name is a numeric prefix plus a "_0" or "_1" suffix. save writes the content and
 * amend renames the file into that form, checkFile(File) normalises and lists the files
 * newest-first, and delete removes both variants. The remaining helpers cover single-file focus
 * storage under external storage, stream-to-file copying, size lookup and an age-based cleanup.
 */
package com.galnonor.bici.util;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class FileTools {

	/***
	 * 列出指定文件夹中以.tox结尾的文件名
	 * @param dir
	 */
	public static String[] checkFileName(File dir) {

		return dir.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {

				return filename.endsWith(".tox");
			}
		});
	}

	/**
	 * Counts every entry in the directory, not only .tox files. It returns 0 when the path is
	 * missing or cannot be listed.
	 */
	public static int getFileName(String path) {
		int count = 0;
		File dir = new File(path);
		if (dir.exists()) {
			String[] names = dir.list();
			if (names != null && names.length > 0) {
				count = names.length;
			}
		}
		return count;
	}
	
	/***
	 * 为没有_0/_1后缀的.tox文件添加_0后缀，
	 * 并返回非空的0.tox/1.tox文件（按文件名中的时间倒序）
	 * @param dir
	 */
	public static File[] checkFile(File dir){
		// First pass: finds .tox files with neither suffix so they can be renamed into the
		// suffixed form.
		File[] files = dir.listFiles(new FilenameFilter() {
			
			@Override
			public boolean accept(File dir, String filename) {

				return !(filename.endsWith("_0.tox") || filename.endsWith("_1.tox") )
						&& filename.endsWith(".tox");
			}
		});
		if (null != files && files.length > 0) {

			for (File file : files) {

				if (null != file) {

					// The name between the last "/" and the last "." becomes the base, so
					// "/d/1500.tox" is renamed to "1500_0.tox" in the same directory.
					String filename = file.getPath().substring(
							file.getPath().lastIndexOf("/") + 1,
							file.getPath().lastIndexOf("."));
					amend(file, filename + "_0.tox");
				}
			}
		}
		
		// Second pass re-lists the directory so the renames are seen. Empty files are dropped
		// using getFileSizes.
		File[] files1 = dir.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File pathname) {
				return (pathname.getName().endsWith("0.tox") ||pathname.getName().endsWith("1.tox")) && getFileSizes(pathname) > 0;
			}
		});
		// The comparator parses each name's prefix as a long, so a file named "300_1.tox" sorts
		// before "200_0.tox".
		if (null != files1 && files1.length >= 2) {
			Arrays.sort(files1, new CompratorByLastModified());
		}
		
		return files1;
	}

	/**
	 * 保存字符串到制定的路径
	 * 
	 * @param fileDir
	 *            保存文件的文件夹路径
	 * @param filePath
	 *            保存文件的全路径
	 * @param data
	 *            保存文件的数据
	 */
	public static boolean save(String fileDir, String filePath, String data) {

		boolean isSucc = false;

		File fileDirs = new File(fileDir);

		if (!fileDirs.exists()) {
			fileDirs.mkdirs();
		}

		// Whichever suffix existed before is reused, with "_1" winning if both existed. Both old
		// copies are deleted before the new one is written.
		File file_0 = new File(filePath + "_0.tox");
		File file_1 = new File(filePath + "_1.tox");
		File file = new File(filePath);
		try {
			String flag = "_0";

			if (file_0.exists()) {
				flag = "_0";
				file_0.delete();
			}
			if (file_1.exists()) {
				flag = "_1";
				file_1.delete();
			}
			// The data goes to the unsuffixed path first, then amend renames it. For example
			// "/d/300" becomes "/d/300_1.tox" when a _1 copy existed.
			file.createNewFile();
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(data.getBytes("UTF-8"));
			outStream.close();

			isSucc = amend(file, file.getName() + flag + ".tox");

		} catch (IOException e) {
			e.printStackTrace();
		}

		return isSucc;
	}

	/***
	 * 修改文件的名称
	 * 
	 * @param file
	 *            要修改的文件
	 * @param newFileName
	 *            新的文件名称
	 */
	public static boolean amend(File file, String newFileName) {

		boolean isSucc = false;

		// The new name is resolved in the file's own parent directory, so this only renames and
		// never moves the file elsewhere. The result is whatever File.renameTo reports.
		String rootPath = file.getParent();

		File newFile = new File(rootPath + File.separator + newFileName);

		if (file.renameTo(newFile)) {
			isSucc = true;
		}

		return isSucc;
	}

	/***
	 * 删除部分文件(_0.tox和_1.tox)
	 * 
	 * @param filePath
	 *            路径+文件名称
	 */
	public static boolean delete(String filePath) {

		boolean isSucc = false;

		File file_0 = new File(filePath + "_0.tox");
		File file_1 = new File(filePath + "_1.tox");
		// Returns true when there is nothing to delete. Otherwise the returned value is the
		// outcome of the _1 deletion, which runs last.
		if (!file_0.exists() && !file_1.exists())
			return true;
		if (null != file_0) {
			isSucc = file_0.delete();
		}
		if (null != file_1) {
			isSucc = file_1.delete();
		}

		return isSucc;
	}

	public static File getFocus(String typeid) {

		// Returns the first entry in the typeid folder under external storage. writeFocus keeps at
		// most one file there. The result is null when the folder is missing or empty.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/TvNew/focus/" + typeid);
		if (file.exists()) {
			File[] f = file.listFiles();
			if (f.length > 0)
				return f[0];
		}
		return null;
	}

	public static boolean writeFocus(String write_str, String typeid,
			String sysVersionName) {
		boolean flag = false;
		if (FileUtil.sdCardExist()) {
			String dicreatory = Environment.getExternalStorageDirectory()
					+ "/TvNew/focus/" + typeid;
			File file = new File(dicreatory);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Every existing entry is cleared so that the folder holds only the file about to be
			// written.
			File[] f = file.listFiles();
			if (f.length > 0) {
				for (File f1 : f) {
					if (f1.exists())
						f1.delete();
				}
			}
			File filefocus = new File(dicreatory + "/" + sysVersionName);
			try {
				if (!filefocus.exists()) {

					filefocus.createNewFile();

				}
				FileOutputStream outStream = new FileOutputStream(filefocus);
				outStream.write(write_str.getBytes("UTF-8"));
				outStream.close();
				flag = true;
			} catch (IOException e) {
				e.printStackTrace();
				// A write failure removes the partial file, and the method returns false.
				if (filefocus.exists())
					filefocus.delete();
			}
		}
		return flag;

	}

	/***
	 * 将制定的InputStream流转换成File
	 * 
	 * @param filePath
	 *            输出路径
	 * @param fileName
	 *            输出文件路径
	 * @param inputStream
	 *            输入流
	 * @return null表示失败
	 */
	public static File write2SDFromInput(String filePath, String fileName,
			InputStream inputStream) {
		File file = null;
		OutputStream output = null;
		try {
			File path = new File(filePath);
			if (!path.exists()) {
				path.mkdirs();
			}
			// Copies the stream in 4 KB chunks. The input stream is left open, so the caller must
			// close it. Any exception makes the method return null.
			File files = new File(filePath + "/" + fileName);
			if (!files.exists()) {
				files.createNewFile();
			}
			output = new FileOutputStream(files);
			byte[] buffer = new byte[4 * 1024];
			int temp;
			while ((temp = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}

			output.flush();
			file = new File(filePath + "/" + fileName);
		} catch (Exception e) {
			// 失败时返回null
		} finally {
			try {
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return file;
	}
	
	/***
	 * 将制定的InputStream流写入File
	 * 
	 * @param file
	 *            输出文件
	 * @param inputStream
	 *            输入流
	 * @return false表示失败
	 */
	public static boolean write2SDFromInput(File file,InputStream inputStream) {
		boolean isSucc = false;
		OutputStream output = null;
		try {
			// The parent's length equals the index of the path's last "/", so the substring is the
			// whole parent. For "/a/b/c.txt" that index is 4, which yields "/a/b".
			String parentpath = file.getParent().substring(0,file.getPath().lastIndexOf("/"));
			File path = new File(parentpath);
			if (!path.exists()) {
				path.mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			output = new FileOutputStream(file);
			byte[] buffer = new byte[4 * 1024];
			int temp;
			while ((temp = inputStream.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}

			output.flush();
			isSucc = true;
		} catch (Exception e) {
			// 失败时返回false
		} finally {
			try {
				output.close();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		return isSucc;
	}

	/**
	 * 删除超过三天的文件
	 * 
	 * @param fileRoot
	 */
	public static void deltetDel(File fileRoot) {

		// Each recursive call reads its own current time. Only regular files are deleted, and
		// directories remain even when they end up empty.
		long curtime = System.currentTimeMillis();

		if (fileRoot.isDirectory()) {
			File[] files = fileRoot.listFiles();
			for (File f : files) {
				deltetDel(f);
			}
		} else {
			long temptime = fileRoot.lastModified();
			// 3*24*60*60*1000 = 259,200,000 ms, which is three days. The product fits in an int.
			if (curtime - temptime > 3 * 24 * 60 * 60 * 1000) {
				fileRoot.delete();
			}
		}
	}

	/**
	 * Sorts by the number before the last "_" in descending order. A name without an underscore,
	 * or with a non-numeric prefix, makes parseLong throw.
	 */
	static class CompratorByLastModified implements Comparator<File> {
		@Override
		public int compare(File f1, File f2) {
			long diff = Long.parseLong(f1.getName().substring(0,f1.getName().lastIndexOf("_"))) 
					- Long.parseLong(f2.getName().substring(0,f2.getName().lastIndexOf("_")));
			return diff>0?-1:(diff==0?0:1);
		}
		
		@Override
		public boolean equals(Object obj) {
			return true;
		}
	   }
	
	/**
	  * 取得文件大小
	  * @param f
	  * @return
	  */
	 public static long getFileSizes(File f){
	     // The size comes from available() on a fresh stream. A missing file or a read error
	     // yields 0.
	     long size=0;
	     FileInputStream fis= null;
	     try {
	    	 if(f.exists()){
	    		 fis= new FileInputStream(f);
	    		 size=fis.available();
	    	 }
	     } catch (Exception e){
	    	 // 出错时返回已取得的大小
	     } finally{
	    	 if (fis!=null)
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	     }
	    
	     return size;
	 }
	 
	 public static File checkFile(String upADfilePz,String fileName){
		 File file=null;
		 try {
			 // The path pieces are joined by plain concatenation, so upADfilePz must begin and end
			 // with a separator. mkdir creates only the last folder. The returned File may not
			 // exist on disk.
			 File jsonPath = new File(Environment.getExternalStorageDirectory()+upADfilePz);
				if (!jsonPath.exists())
					jsonPath.mkdir();
			file = new File(Environment.getExternalStorageDirectory()+upADfilePz+fileName);
		} catch (Exception e) {
		}
		return file;
	 }
	 
}
