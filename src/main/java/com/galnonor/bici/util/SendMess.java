/*
 * Named integer codes for the app's messages: a 1000 block, a 2000 block, and 10012 for gameall.
 */
package com.galnonor.bici.util;

public class SendMess {
	/**
	 * These fields are public and non-final, so code that matches on them should read the fields
	 * rather than repeat the numbers.
	 */
	public static int update = 1000;
	public static int login = 1001;
	public static int regist = 1002;
	public static int geme = 1003;
	public static int user = 1004;
	public static int code = 1005;
	public static int gameall = 10012;
	public static int home = 1008;
	public static int mygame = 1009;
	public static int fileupdate = 2000;
	public static int xinagqing = 2001;
	public static int addGame = 2002;
	public static int GameStep = 2003;
	public static int mecanyugame = 2004;
	public static int myself = 2005;
	public static int updateuser = 2006;
	public static int friendslist = 2007;
	public static int addfriend = 2008;
	public static int gamefinishlist = 2009;
	
}
