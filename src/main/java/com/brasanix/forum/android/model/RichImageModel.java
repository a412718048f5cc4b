/*
 * Pairs an image URL with the description shared alongside it in the full-screen viewer; both
 * strings are stored as given and are null until set.
 */
package com.brasanix.forum.android.model;

import java.io.Serializable;

/**
 * An image of the full-screen viewer with the text shared along with it.
 */
public class RichImageModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imageUrl;
	private String imageDesc;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageDesc() {
		return imageDesc;
	}

	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}
}
