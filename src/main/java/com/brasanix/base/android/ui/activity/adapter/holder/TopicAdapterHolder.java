/*
 * Keeps references to the widgets of one topic list entry, including its title, publisher, counts,
 * time, images, location and two ad slots. Each setter stores one widget in a private field, and
 * the paired getter returns it unchanged. Fields start null, and nothing validates or copies what
 * is stored.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

/**
 * No explicit constructor; an instance holds nothing until its setters are called.
 */
public class TopicAdapterHolder {

    private RelativeLayout topicItemBox;
    private ImageView topicVoiceImg;
    private TextView topicTitleText;
    private TextView topicPublishUserText;
    /**
     * The reply and hit figures share one TextView field, so the holder keeps no separate
     * reference for each number.
     */
    private TextView topicReplyHitText;
    private TextView topicLastUpdateTimeText;
    /**
     * previewImage and topIconImage are two separate ImageView slots, and topicVoiceImg is a
     * third.
     */
    private ImageView previewImage;
    private ImageView topIconImage;
    private TextView locationText;
    private LinearLayout locationBox;
    /**
     * topAdview, spelled with a lower-case v, and adView are independent AdView fields, so either
     * may be null while the other is set.
     */
    private AdView topAdview;
    private AdView adView;
    
    
	public AdView getAdView() {
		return adView;
	}
	public LinearLayout getLocationBox() {
		return locationBox;
	}
	public TextView getLocationText() {
		return locationText;
	}
	public ImageView getPreviewImage() {
		return previewImage;
	}
	/**
	 * Accessor names follow the field spelling, getTopAdview, so a search for TopAdView with an
	 * upper-case V will not find it.
	 */
	public AdView getTopAdview() {
		return topAdview;
	}
	public ImageView getTopIconImage() {
		return topIconImage;
	}
	public RelativeLayout getTopicItemBox() {
		return topicItemBox;
	}
	public TextView getTopicLastUpdateTimeText() {
		return topicLastUpdateTimeText;
	}
	public TextView getTopicPublishUserText() {
		return topicPublishUserText;
	}
	public TextView getTopicReplyHitText() {
		return topicReplyHitText;
	}
	public TextView getTopicTitleText() {
		return topicTitleText;
	}
	public ImageView getTopicVoiceImg() {
		return topicVoiceImg;
	}
	public void setAdView(AdView adView) {
		this.adView = adView;
	}
	public void setLocationBox(LinearLayout locationBox) {
		this.locationBox = locationBox;
	}
	public void setLocationText(TextView locationText) {
		this.locationText = locationText;
	}
	public void setPreviewImage(ImageView previewImage) {
		this.previewImage = previewImage;
	}
	public void setTopAdview(AdView topAdview) {
		this.topAdview = topAdview;
	}
	public void setTopIconImage(ImageView topIconImage) {
		this.topIconImage = topIconImage;
	}
	public void setTopicItemBox(RelativeLayout topicItemBox) {
		this.topicItemBox = topicItemBox;
	}
	public void setTopicLastUpdateTimeText(TextView topicLastUpdateTimeText) {
		this.topicLastUpdateTimeText = topicLastUpdateTimeText;
	}
	public void setTopicPublishUserText(TextView topicPublishUserText) {
		this.topicPublishUserText = topicPublishUserText;
	}
	public void setTopicReplyHitText(TextView topicReplyHitText) {
		this.topicReplyHitText = topicReplyHitText;
	}
	public void setTopicTitleText(TextView topicTitleText) {
		this.topicTitleText = topicTitleText;
	}
	/**
	 * Last setter; it keeps a strong reference like the rest, so the widget stays reachable while
	 * this holder is.
	 */
	public void setTopicVoiceImg(ImageView topicVoiceImg) {
		this.topicVoiceImg = topicVoiceImg;
	}
	
	
}
