/*
 * Holds a pop-up notice's text and optional link, together with the type and version that decide
 * which app versions show it.
 */
package com.brasanix.forum.android.model;

/**
 * A pop-up notice. type 1 shows on app version `version` (0: every version); type 2 shows on
 * versions below it.
 */
public class PopNoticeModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String url;
	private String content;
	private int type;
	/**
	 * With type 2 and version 30, app version 29 shows the notice and version 30 does not; with
	 * type 1 and version 0, every version shows it.
	 */
	private int version;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
