/*
 * A layout that fills itself with one ad for an ad position. Every showAd overload records the
 * position and clears the old children. It then either rebuilds from a model cached per list tag
 * and item position, or calls requestAd, which checks the AdManager caches and builds a multi,
 * text or big-picture child only when the position's state and non-empty ad data are present.
 * initAdExtendView then decorates the child, starts the periodic refresh when a delay was given,
 * and makes the widget visible. free stops the timer, frees picture memory and hides the widget;
 * the timer, delay, position and current model are shared by all these paths.
 */
package com.brasanix.ad.android.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brasanix.ad.android.cache.AdDatasCache;
import com.brasanix.ad.android.constant.AdConstant;
import com.brasanix.ad.android.model.AdContainerModel;
import com.brasanix.ad.android.model.AdStateModel;
import com.brasanix.ad.android.ui.widget.delegate.AdViewDelegate;
import com.brasanix.ad.android.ui.widget.helper.AdViewHelper;
import com.brasanix.ad.android.ui.widget.manager.AdManager;
import com.brasanix.ad.android.utils.AdViewUtils;
import com.brasanix.forum.android.util.MCLogUtil;
import com.brasanix.base.forum.android.util.MCResource;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdView extends RelativeLayout implements AdConstant {

    private String TAG = "AdView";

    /**
     * Reused layout params; each create method and the line view overwrite it before adding a
     * child.
     */
    private RelativeLayout.LayoutParams lps;
    private AdStateModel adStateModel;
    private AdContainerModel adContainerModel = null;
    private AdManager adManager;
    private MCResource resource;

    private boolean hideLineView;
    private boolean hideExtendImg;

    private int adPosition;
    /**
     * -1 and a null listTag mean the ad is not in a list; createAdView caches its model only when
     * both are set.
     */
    private int itemPosition = -1;
    private String listTag = null;

    /**
     * Given to text-type content views so the line view can be aligned to their bottom.
     */
    private int contentViewId = 1;

    /**
     * Scheduled once by initAdExtendView and replaced in free, since a cancelled TimerTask can't
     * be scheduled again.
     */
    private TimerTask timerTask = newTimerTask();

    /**
     * Runs on the timer thread and reposts to the handler, so each periodic refresh rebuilds the
     * ad on the handler's thread. A cancelled task can't be scheduled again, so free() takes a new
     * one.
     */
    private TimerTask newTimerTask() {
        return new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        showAd(adPosition, delay);
                    }
                });
            }
        };
    }

    /**
     * timer is created only by showAd with a delay. delay -1 means no refresh. isTimerTaskRun
     * keeps the task from being scheduled twice while the refreshes rebuild the ad.
     */
    private Timer timer = null;
    private long delay = -1L;
    private boolean isTimerTaskRun = false;

    /**
     * Created on the thread that builds the view; the timer task posts its refreshes here.
     */
    private Handler handler = new Handler();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Frees the current picture ad view, if any, and removes all children.
     */
    private void clearSource() {
        // Only big-picture and multi views have memory freed; text views are just removed.
        View contentView = getChildAt(0);
        if (contentView instanceof BigPicTypeView
                || contentView instanceof MultiTypeView) {
            if (contentView != null) {
                ((AdViewDelegate) contentView).freeMemery();
            }
        }
        removeAllViews();
    }

    /**
     * type is the state's dtType: 1 multi, 2 text, 3 big picture. Any other value yields no view and
     * no model, and initAdExtendView then hides this widget.
     */
    private void createAdView(int type) {

        View view = null;
        // no model is left from an earlier call: one is set only for types 1 to 3
        adContainerModel = null;
        switch (type) {
            case 1:
                adContainerModel = adManager.getAdDatasCache()
                        .createAdContainerModel(1);
                view = createMulityView(adContainerModel);
                break;
            case 2:
                adContainerModel = adManager.getAdDatasCache()
                        .createAdContainerModel(2);
                view = createTwoShortTextView(adContainerModel);
                break;
            case 3:
                adContainerModel = adManager.getAdDatasCache()
                        .createAdContainerModel(3);
                view = createBigImgView(adContainerModel);
                break;

        }

        // Caches the model per list and row. For example, with listTag "x" and itemPosition 5, a
        // later showAd("x", p, 5) finds this model and skips requestAd.
        if (adContainerModel != null && itemPosition != -1 && listTag != null) {
            Map<Integer, AdContainerModel> adMap = adManager.getActivityAdCache().get(listTag);
            if (adMap == null) {
                adMap = new HashMap<Integer, AdContainerModel>();
                adManager.getActivityAdCache().put(listTag, adMap);
            }
            try {
                adMap.put(itemPosition, adContainerModel);
            } catch (Exception e) {
                MCLogUtil.e(TAG, e.toString());
                free();
                return;
            }
        }

        initAdExtendView(view);

        // Called even when the type gave no model, in which case it gets null.
        AdViewHelper.getInstance(getContext()).exposureAd(adContainerModel);
    }

    /**
     * Uses the model's own type codes: 1 to 4 give the multi view, 7 text and 9 big picture. Any
     * other code gives no view, so the widget is hidden. The caller sets adContainerModel first,
     * and isTextAd reads it.
     */
    private void createAdViewByCache(AdContainerModel model) {
        View view = null;
        switch (model.getType()) {
            case 1:
            case 2:
            case 3:
            case 4:
                view = createMulityView(model);
                break;
            case 7:
                view = createTwoShortTextView(model);
                break;
            case 9:
                view = createBigImgView(model);
                break;
        }

        initAdExtendView(view);

        AdViewHelper.getInstance(getContext()).exposureAd(model);
    }

    private View createBigImgView(AdContainerModel model) {
        // A null model adds no child and returns null, which makes initAdExtendView hide the
        // widget.
        BigPicTypeView bigPicTypeView = null;
        if (model != null) {
            bigPicTypeView = new BigPicTypeView(getContext());
            bigPicTypeView.setAdContainerModel(model, adPosition);
            // The picture fills this layout; the multi view instead gets
            // the banner height.
            lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(bigPicTypeView, lps);
        }
        return bigPicTypeView;
    }

    private View createMulityView(AdContainerModel model) {
        MultiTypeView multiTypeView = null;
        if (model != null) {
            multiTypeView = new MultiTypeView(getContext());
            multiTypeView.setAdContainerModel(model, adPosition);
            // Multi ads get the banner height rather than filling the layout.
            lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AdViewUtils.getBannarsHeight(getContext()));
            addView(multiTypeView, lps);
        }
        return multiTypeView;
    }

    private View createTwoShortTextView(AdContainerModel model) {
        TextTypeView textTypeView = null;
        if (model != null) {
            textTypeView = new TextTypeView(getContext());
            textTypeView.setAdContainerModel(model, adPosition);
            lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(textTypeView, lps);
        }
        return textTypeView;
    }

    /**
     * Resets isTimerTaskRun so a later showAd with a delay schedules the refresh again. It leaves
     * delay as it is.
     */
    public void free() {
        if (timer != null) {
            timer.cancel();
            timerTask.cancel();
            isTimerTaskRun = false;
            // a cancelled timer can't schedule again: showAd with a delay makes a new one
            timer = null;
            timerTask = newTimerTask();
        }

        View contentView = getChildAt(0);
        if (contentView instanceof BigPicTypeView
                || contentView instanceof MultiTypeView) {
            if (contentView != null) {
                ((AdViewDelegate) contentView).freeMemery();
            }
        }
        removeAllViews();
        setVisibility(GONE);
    }

    /**
     * Read at the next initAdExtendView, so set it before showAd for it to take effect.
     */
    public void hideExtendImg(boolean hide) {
        hideExtendImg = hide;
    }

    public void hideLineView(boolean hideLine) {
        hideLineView = hideLine;
    }

    /**
     * Starts with a white background and stays hidden until an ad view is built.
     */
    public void init(Context context) {

        setBackgroundColor(Color.WHITE);

        adManager = AdManager.getInstance();
        resource = MCResource.getInstance(context);
        lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AdViewUtils.getBannarsHeight(getContext()));
        setVisibility(GONE);
    }

    /**
     * A null view hides the widget and skips all decoration and scheduling.
     */
    private void initAdExtendView(View view) {
        if (view == null) {
            setVisibility(GONE);
            return;
        }

        // The corner image is 35 by 12 dp, aligned to the right. It has no vertical rule, so it
        // sits at the top.
        if (!hideExtendImg) {
            ImageView extendImg = new ImageView(getContext());
            extendImg.setBackgroundResource(resource.getDrawableId("mc_ad_img"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AdViewUtils.dipToPx(getContext(), 35), AdViewUtils.dipToPx(getContext(), 12));
            params.addRule(ALIGN_PARENT_RIGHT);
            addView(extendImg, params);
        }

        // Only text-type models (1, 2 or 7) get the 2 dp line along the content's bottom.
        if (view != null && isTextAd()) {
            view.setId(contentViewId);

            if (!hideLineView) {
                View lineView = new View(getContext());
                lineView.setBackgroundResource(resource.getDrawableId("mc_ad_line"));
                lps = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, AdViewUtils.dipToPx(getContext(), 2));
                lps.addRule(ALIGN_BOTTOM, view.getId());
                addView(lineView, lps);
            }
        }

        // The first refresh runs after 2000 ms, then every delay ms. With a delay of 30000, the
        // refreshes come at 2 s, 32 s, 62 s and so on. Scheduling errors are only logged, and the
        // ad is still shown.
        if (view != null && delay != -1 && !isTimerTaskRun) {
            isTimerTaskRun = true;
            try {
                timer.schedule(timerTask, 2000, delay);
            } catch (Exception e) {
                MCLogUtil.e(TAG, e + "");
            }
        }
        view.postInvalidate();
        postInvalidate();
        setVisibility(VISIBLE);
    }

    /**
     * Checks the adContainerModel field, not the view passed to initAdExtendView.
     */
    private boolean isTextAd() {
        if (adContainerModel != null) {
            int type = adContainerModel.getType();
            if (type == 1 || type == 2 || type == 7)
                return true;
        }
        return false;
    }

    private void postDelayRequestAd() {

    }

    private void requestAd() {
        // With no position cache, nothing is shown on this call. Without a network it asks the
        // manager again to learn whether ads exist.
        if (adManager.getAdPositionsCache() == null) {
            if ((adManager.getHaveAdTask() != null && adManager.getHaveAdTask().getStatus() == AsyncTask.Status.RUNNING)
                    || adManager.isHaveNoNet()) {
                if (adManager.isHaveNoNet()) {
                    adManager.requestHaveAd(getContext());
                }
                postDelayRequestAd();
            }
        } else {
            // A position with no state shows nothing.
            adStateModel = adManager.getAdPositionsCache().getAdState(adPosition);
            if (adStateModel != null) {
                // With no ad data, the data request is started if none exists. If that request has
                // already finished and still no data is cached, it returns.
                if (adManager.getAdDatasCache() == null) {
                    AsyncTask<Context, Void, AdDatasCache> requestAdTask = adManager.getRequestAdTask();
                    if (requestAdTask == null) {
                        adManager.requestAdDatas(getContext(), false);
                    } else if (requestAdTask.getStatus() == AsyncTask.Status.FINISHED) {
                        return;
                    }
                    postDelayRequestAd();
                } else if (adManager.isOverDue()) {
                    adManager.requestAdDatas(getContext(), true);
                    postDelayRequestAd();
                } else {
                    // A view is built from the state's dtType only when the data map has entries.
                    if (!adManager.getAdDatasCache().getAdDataMap().isEmpty()) {
                        createAdView(adStateModel.getDtType());
                    }

                }
            }
        }
    }

    /**
     * listTag and itemPosition keep their values from any earlier list call, so createAdView may
     * still cache under them.
     */
    public synchronized void showAd(int adPosition) {
        this.adPosition = adPosition;
        clearSource();

        try {
            requestAd();
        } catch (Exception e) {
            MCLogUtil.e(TAG, e.toString());
        }
    }

    /**
     * Stores the refresh delay and reuses an existing timer. The timer task calls this overload
     * again on each refresh.
     */
    public synchronized void showAd(int adPosition, long delay) {
        this.adPosition = adPosition;
        this.delay = delay;
        clearSource();

        if (timer == null) {
            timer = new Timer();
        }

        try {
            requestAd();
        } catch (Exception e) {
            MCLogUtil.e(TAG, e.toString());
        }
    }

    /**
     * List variant: a row whose model is already cached shows the same ad again without a request.
     */
    public synchronized void showAd(String listTag, int adPosition, int itemPosition) {
        this.adPosition = adPosition;
        this.itemPosition = itemPosition;
        this.listTag = listTag;

        clearSource();

        Map<String, Map<Integer, AdContainerModel>> activityAdMap = adManager.getActivityAdCache();
        // The map for a tag is created on its first use.
        if (activityAdMap.get(this.listTag) == null) {
            activityAdMap.put(this.listTag, new HashMap<Integer, AdContainerModel>());
        }
        Map<Integer, AdContainerModel> adMap = activityAdMap.get(this.listTag);
        if (adMap.get(itemPosition) != null) {
            adContainerModel = adMap.get(itemPosition);
            createAdViewByCache(adContainerModel);
        } else {
            try {
                requestAd();
            } catch (Exception e) {
                MCLogUtil.e(TAG, e.toString());
            }
        }
    }

}
