/*
 * Carries an aid, a po and a url as plain fields, matching by name the download_aid, download_po
 * and download_url columns of download_t.
 */
package com.brasanix.ad.android.model;

public class AdIntentModel extends AdBaseModel {

    private static final long serialVersionUID = -8451573007049048834L;

    private long aid;
    private int po;
    private String url;
    
    public long getAid() {
        return aid;
    }
    public int getPo() {
        return po;
    }
    public String getUrl() {
        return url;
    }
    public void setAid(long aid) {
        this.aid = aid;
    }
    public void setPo(int po) {
        this.po = po;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    
    
}
