/*
 * Works out the size at which an image should be shown for the current display. The display size
 * is divided by scale, each side of the image is compared with that area, and the result is
 * returned as a BitmapModel. Images larger than the area on either side are always shrunk with
 * their aspect ratio kept. Images that fit are stretched to fill one side only when isLock is
 * true, and otherwise keep their own size. The Bitmap overload measures the bitmap and uses scale
 * 1.
 */
package com.brasanix.ad.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.brasanix.forum.android.model.BitmapModel;
import com.brasanix.forum.android.util.PhoneUtil;

public class BitmapUtil {

    public static BitmapModel getBitmapWidHeightByScreen(Context context, int w, int h, boolean isLock, int scale) {
        // The context must be an Activity, or this cast throws. A scale of 2 halves the display
        // size used for fitting.
        int screenWidth = PhoneUtil.getDisplayWidth(((Activity) context)) / scale;
        int screenHeight = PhoneUtil.getDisplayHeight(((Activity) context)) / scale;

        float screenScaleW = (float) w / (float) screenWidth;
        float screenScaleH = (float) h / (float) screenHeight;

        // imgScaleW is h/w and imgScaleH is w/h. They give the other side once one side is fixed
        // to the screen. w and h should be positive.
        float imgScaleW = (float) h / (float) w;
        float imgScaleH = (float) w / (float) h;
        BitmapModel model = new BitmapModel();
        if ((screenScaleW <= 1.0f && screenScaleH <= 1.0f) && isLock) { // 图片信息小于屏幕尺寸的情况(跟随屏幕，拉伸)

            // The side with the larger ratio is filled, which keeps the other side inside the
            // screen. Example: on a 1080x1920 screen, a 540x480 image gives ratios 0.5 and 0.25,
            // so the width becomes 1080 and the height 1080*480/540 = 960.
            if (screenScaleW >= screenScaleH) { // 屏幕比例小于图片比例
                model.setWidth(screenWidth);
                model.setHeight((int) (screenWidth * imgScaleW));

            } else if (screenScaleW < screenScaleH) {// 屏幕比例大于图片比例
                model.setHeight(screenHeight);
                model.setWidth((int) (screenHeight * imgScaleH));
            }

        } else if ((screenScaleW <= 1.0f && screenScaleH <= 1.0f) && !isLock) {// 图片信息小于屏幕尺寸的情况（不跟随屏幕,不拉伸）
            model.setWidth(w);
            model.setHeight(h);
        } else if (screenScaleW > 1.0f && screenScaleH <= 1.0f) { // 图片信息大于屏幕尺寸的情况
            model.setWidth(screenWidth);
            model.setHeight((int) (screenWidth * imgScaleW));
        } else if (screenScaleW <= 1.0f && screenScaleH > 1.0f) { // 图片信息大于屏幕尺寸的情况
            model.setHeight(screenHeight);
            model.setWidth((int) (screenHeight * imgScaleH));
        } else if (screenScaleW > 1.0f && screenScaleH > 1.0f) { // 图片信息大于屏幕尺寸的情况
            if (screenScaleW >= screenScaleH) { // 屏幕比例小于图片比例
                model.setWidth(screenWidth);
                model.setHeight((int) (screenWidth * imgScaleW));

            } else {// 屏幕比例大于图片比例
                model.setHeight(screenHeight);
                model.setWidth((int) (screenHeight * imgScaleH));
            }
        }

        return model;
    }

    public static BitmapModel getBitmapWidHeightByScreen(Context context, Bitmap bitmap, boolean isLock) {

        // Uses the bitmap's pixel width and height and a scale of 1, so the full display size is
        // used.
        return getBitmapWidHeightByScreen(context, bitmap.getWidth(), bitmap.getHeight(), isLock,1);
    }
}
