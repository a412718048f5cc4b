/*
 * Static helpers for APK files and installed apps. They read the package name from an archive on
 * disk, start the system install screen for an archive, check whether a package is installed, and
 * start an installed package through its launch intent. Every method goes through the Context's
 * PackageManager or startActivity, and none of them keeps state.
 */
package com.brasanix.ad.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class ApkUtil {
    
    
    
    public static String getPackageName(Context context, String filePath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(filePath,
                PackageManager.GET_ACTIVITIES);
        // getPackageArchiveInfo returns null when the archive cannot be parsed, and that case is
        // passed on to the caller as a null name.
        if (info != null) {
            return info.applicationInfo.packageName;
        } else {
            return null;
        }
    }

    public static void installApk(Context context, String apkPath) {
        File apkFile = new File(apkPath);
        Intent localIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed so the activity can be started from a Context that is
        // not an Activity.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.setAction(Intent.ACTION_VIEW);
        // The package-archive MIME type together with a file URI sends this VIEW intent to the
        // system package installer.
        localIntent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        context.startActivity(localIntent);
    }

  
    public static boolean isInstallApk(String packageName, Context context) {
        boolean hasInstalled = false;
        PackageManager pm = context.getPackageManager();
        // Lists every installed package (flags 0) and compares names one at a time, stopping at
        // the first match. packageName must not be null, because equals is called on it.
        List<PackageInfo> list = pm.getInstalledPackages(0);
        
        int allCount = list.size();
        for(int i = 0; i < allCount; i++){
            PackageInfo packageInfo = list.get(i);
            if(packageName.equals(packageInfo.packageName)){
                hasInstalled = true;
                break;
            }
        }
        return hasInstalled;
     }
  
  
    public static void launchApk(Context context, String packageName){
        PackageManager packageManager = context.getPackageManager();  
        // getLaunchIntentForPackage returns null for a package that has no launchable activity, so
        // the package should be installed and launchable before this call.
        Intent intent=packageManager.getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
  }
}
