/*
 * Holds an app's name, size and package name as mutable fields with getters and setters, in
 * addition to whatever AdBaseModel carries.
 */
package com.brasanix.ad.android.model;

public class AdApkModel extends AdBaseModel {

    /**
     * Pins the serialization version, so serialized instances stay readable while the field layout
     * is unchanged.
     */
    private static final long serialVersionUID = 1945721580361147895L;
    
    private String appName;
    private int appSize;
    private String packageName;
    
    public String getAppName() {
        return appName;
    }
    public int getAppSize() {
        return appSize;
    }
    public String getPackageName() {
        return packageName;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    
}
