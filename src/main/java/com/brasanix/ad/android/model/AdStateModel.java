/*
 * Holds a haveAd flag and an int dtType, which default to false and 0; unlike its sibling models
 * it does not extend AdBaseModel.
 */
package com.brasanix.ad.android.model;

public class AdStateModel {
    
    private boolean haveAd;
    private int dtType;
    
    public int getDtType() {
        return dtType;
    }
    public boolean isHaveAd() {
        return haveAd;
    }
    public void setDtType(int dtType) {
        this.dtType = dtType;
    }
    public void setHaveAd(boolean haveAd) {
        this.haveAd = haveAd;
    }
    
    
    
}
