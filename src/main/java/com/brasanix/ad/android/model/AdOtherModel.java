/*
 * Holds a delay, an int type and a url as mutable fields; nothing in this class reads or schedules
 * the delay.
 */
package com.brasanix.ad.android.model;

public class AdOtherModel extends AdBaseModel {

    private static final long serialVersionUID = 1846790527484842875L;
    
    /**
     * A long whose unit this class does not fix; it defaults to 0.
     */
    private long delay;
    private int type;
    private String url;
    
    public long getDelay() {
        return delay;
    }
    public int getType() {
        return type;
    }
    public String getUrl() {
        return url;
    }
    public void setDelay(long delay) {
        this.delay = delay;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    
    
}
