/*
 * A public-field holder for a video file's path, title, size, duration and ID.
 */
package com.galnonor.bici.model;

public class VideoEntity {
   public  String filePath;
	public  String title;
	public  int    size;
	public  int    duration;
	public  int  ID;
}
