/*
 * Pairs an image path with a text label and is Serializable so it can be passed between
 * components.
 */
package com.galnonor.bici.model;

import java.io.Serializable;

public class ImageLabelModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	private String label;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
