/*
 * Holds the forum's contact details as plain strings, each read and written through its own getter
 * and setter with no checks or conversion. A field left unset is null, which differs from the
 * empty string used for a missing value.
 */
package com.brasanix.forum.android.model;

/**
 * The forum's contact details; an empty string marks a missing value.
 */
public class AboutModel {

	private String desc;
	private String email;
	private String qq;
	private String tel;
	private String website;
	private String weibo_qq;
	private String weibo_sina;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	/**
	 * The getter and setter names keep the underscore of the field, as getWeibo_qq and
	 * setWeibo_qq.
	 */
	public String getWeibo_qq() {
		return weibo_qq;
	}

	public void setWeibo_qq(String weibo_qq) {
		this.weibo_qq = weibo_qq;
	}

	public String getWeibo_sina() {
		return weibo_sina;
	}

	public void setWeibo_sina(String weibo_sina) {
		this.weibo_sina = weibo_sina;
	}
}
