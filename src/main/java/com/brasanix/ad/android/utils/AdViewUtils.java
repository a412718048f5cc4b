/*
 * Builds the views that show ads: a plain image view, a centred text view coloured from the
 * resource named mc_ad_text_color, and a picture view whose class depends on the ad. It also turns
 * dip values into pixels, and the banner height is taken from that conversion.
 */
package com.brasanix.ad.android.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.brasanix.ad.android.model.AdModel;
import com.brasanix.ad.android.ui.widget.AdImageView;
import com.brasanix.ad.android.ui.widget.BasePicView;
import com.brasanix.ad.android.ui.widget.gif.GifView;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.util.PhoneUtil;

public class AdViewUtils {
    
    public static AdImageView createAdImage(Context context) {
        return new AdImageView(context);
    }

    public static TextView createAdText(Context context){
        TextView textView = new TextView(context);
        
        MCResource res = MCResource.getInstance(context);
        textView.setTextColor(res.getColor("mc_ad_text_color"));
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }
    
    public static BasePicView createPicView(Context context, AdModel ad){
        BasePicView adImageView = null;
        // Picks GifView when AdStringUtils.isGif accepts the ad's getPu() value and AdImageView
        // otherwise. Both are BasePicView subclasses, so callers can treat them the same way.
        if(AdStringUtils.isGif(ad.getPu())){
            adImageView = new GifView(context);
        }else{
            adImageView = new AdImageView(context);
        }
        // The ad model is stored as the view's tag, so code that holds only the view can get the
        // ad back with getTag().
        adImageView.setTag(ad);
        return adImageView;
    }
    
    public static int dipToPx(Context context, int dip) {
        // Passes TypedValue.COMPLEX_UNIT_DIP as the unit, so the value is scaled by the device's
        // display density.
        return PhoneUtil.getRawSize(context, TypedValue.COMPLEX_UNIT_DIP, dip);
    }
    
    public static int getBannarsHeight(Context context){
        // The fixed banner height is 50 dip, and the result changes with screen density.
        return dipToPx(context, 50);
    }
    
    
}
