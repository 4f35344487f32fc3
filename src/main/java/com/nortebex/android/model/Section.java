/*
 * Holds one block of content, either an image whose content is a URL or a text passage, made
 * through the two factory methods.
 */
package com.nortebex.android.model;

public class Section {

	/**
	 * Type codes kept in type; isText only matches TYPE_TEXT, so any other value from setType
	 * reads as non-text.
	 */
	private static int TYPE_IMAGE =1;
	private static int TYPE_TEXT = 2;
	private int type;
	private String content;
	public static Section createImageSection(String url) {
		Section ret = new Section();
		ret.type = TYPE_IMAGE;
		ret.content = url;
		return ret;
	}

	public static Section createTextSection(String text) {
		Section ret = new Section();
		ret.type = TYPE_TEXT;
		ret.content = text;
		return ret;
	}

	public int getType() {
		return type;
	}

	public boolean isText() {
		return type==TYPE_TEXT;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
