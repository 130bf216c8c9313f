// Stand-in for xUtils 2's RequestParams: a small replacement of the members bici calls; not the vendor's code.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.http.AjaxParams;

/** The form fields, kept as afinal's AjaxParams so that the one transport posts them. */
public class RequestParams extends AjaxParams {

	public void addBodyParameter(String name, String value) {
		put(name, value);
	}

	/** A missing file is logged and left out, and the request goes without it. */
	public void addBodyParameter(String name, File file) {
		try {
			put(name, file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
}
