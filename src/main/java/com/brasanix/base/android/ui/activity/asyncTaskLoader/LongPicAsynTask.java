/*
 * Fetches a long picture through PostsServiceImpl.getLongPic on a background thread. It hands the
 * outcome to an optional LongTaskDelegate on the UI thread. The result can be null, a BaseModel
 * carrying an error code, or a BaseModel whose path or content is passed on as the success value.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brasanix.base.android.ui.activity.delegate.LongTaskDelegate;
import com.brasanix.base.forum.android.util.MCForumErrorUtil;
import com.brasanix.base.forum.android.util.MCResource;
import com.brasanix.forum.android.model.BaseModel;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;
import com.brasanix.forum.android.util.StringUtil;

public class LongPicAsynTask extends AsyncTask<String, Void, BaseModel> {

    private Context context;
    private LongTaskDelegate longTaskDelegate;

    public LongPicAsynTask(Context context) {
        this.context = context;
    }

    @Override
    protected BaseModel doInBackground(String... params) {
        PostsServiceImpl postsService = new PostsServiceImpl(context);
        // Needs at least three strings. Fewer throws ArrayIndexOutOfBoundsException in the
        // background thread.
        return postsService.getLongPic(params[0], params[1], params[2]);
    }

    public LongTaskDelegate getLongTaskDelegate() {
        return longTaskDelegate;
    }

    @Override
    protected void onPostExecute(BaseModel baseModel) {
        super.onPostExecute(baseModel);
        if (baseModel != null) {
            // A non-empty error code always shows the converted message. The fail callback follows
            // only if a delegate is set.
            if (!StringUtil.isEmpty(baseModel.getErrorCode())) {
                Toast.makeText(context, MCForumErrorUtil.convertErrorCode(context, baseModel.getErrorCode()), Toast.LENGTH_SHORT).show();
                if (null != longTaskDelegate) {
                    longTaskDelegate.executeFail();
                }
            } else {
                // With no error code, the model's path or content is the success value. Without a
                // delegate, success is silent.
                if (null != longTaskDelegate) {
                    longTaskDelegate.executeSuccess(baseModel.getPathOrContent());
                }
            }
        } else {
            // A null model goes to the delegate's fail callback with no toast. Only when no
            // delegate is set is the generic picture-failure toast shown.
            if (null != longTaskDelegate) {
                longTaskDelegate.executeFail();
            } else {
                Toast.makeText(context, MCResource.getInstance(context).getString("mc_forum_error_gain_picture_fail"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setLongTaskDelegate(LongTaskDelegate longTaskDelegate) {
        this.longTaskDelegate = longTaskDelegate;
    }

}
