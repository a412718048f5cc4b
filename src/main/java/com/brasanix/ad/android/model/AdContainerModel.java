/*
 * Groups a set of AdModel entries with an int type; the set starts empty, and setAdSet replaces it
 * by reference.
 */
package com.brasanix.ad.android.model;

import java.util.HashSet;

public class AdContainerModel extends AdBaseModel {

    private static final long serialVersionUID = 3591526408525297395L;
    
    /**
     * The HashSet drops duplicates according to AdModel's equals and hashCode and keeps no order.
     */
    private HashSet<AdModel> adSet = new HashSet<AdModel>();
    private int type;
    
    
    public HashSet<AdModel> getAdSet() {
        return adSet;
    }
    public int getType() {
        return type;
    }
    public void setAdSet(HashSet<AdModel> adSet) {
        this.adSet = adSet;
    }
    public void setType(int type) {
        this.type = type;
    }
    
}
