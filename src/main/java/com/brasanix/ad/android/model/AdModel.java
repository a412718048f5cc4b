/*
 * A plain holder filled field by field from one entry of the ad list reply.
 */
package com.brasanix.ad.android.model;

/**
 * One ad: its id, its text, its picture url and the url a tap opens. Two models with the same aid
 * are the same ad.
 */
public class AdModel extends AdBaseModel {

	private static final long serialVersionUID = 1L;

	private long aid;
	private String tx;
	private String pu;
	private String url;

	public long getAid() {
		return aid;
	}
	public String getTx() {
		return tx;
	}
	public String getPu() {
		return pu;
	}
	public String getUrl() {
		return url;
	}
	public void setAid(long aid) {
		this.aid = aid;
	}
	public void setTx(String tx) {
		this.tx = tx;
	}
	public void setPu(String pu) {
		this.pu = pu;
	}
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Only aid is compared, so two models with the same aid but different text or urls count as
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof AdModel && ((AdModel) o).aid == aid;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit aid into 32 bits, so equal aids hash alike; e.g. aid 0x100000001 gives
		// 1 ^ 1 = 0.
		return (int) (aid ^ (aid >>> 32));
	}

}
