/*
 * Abstract ImageView base for ad pictures. Subclasses load a picture with an optional progress in
 * loadPic and release it in recyclePic, posting view updates to the handler created with the view.
 */
package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public abstract class BasePicView extends ImageView {
	
    protected Handler handler = new Handler();

	public BasePicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BasePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePicView(Context context) {
        super(context);
    }

    protected abstract void loadPic(String picUrl, AdProgress progress);
    
    protected abstract void recyclePic();

}
