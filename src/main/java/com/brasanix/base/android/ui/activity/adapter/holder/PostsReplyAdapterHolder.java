/*
 * Keeps references to the widgets of one reply entry and exposes them through plain getters and
 * setters. No method reads or changes a widget. Each setter stores its argument in one private
 * field, and the paired getter returns it unchanged. All fields are null on a fresh instance, so
 * code that fills the holder must set every widget it later reads. A null setter argument is
 * stored without complaint.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.activity.view.MCInfoListView;

/**
 * No explicit constructor, so instances start empty and are filled only through the setters.
 */
public class PostsReplyAdapterHolder {

    private TextView replyTimeText;
    private TextView replyUserText;
    private ImageView roleImg;
    private TextView userRoleText;
    /**
     * replyContentView uses the custom MCInfoListView type, while the plain-text content goes to
     * the separate replyContentText field.
     */
    private MCInfoListView replyContentView;
    private ImageView replyUserImg;
    /**
     * Four ImageButtons for more, share, reply and delete, each in its own field; the holder
     * attaches no listeners and sets no visibility.
     */
    private ImageButton replyMoreBtn;
    private ImageButton replyShareBtn;
    private ImageButton replyReplyBtn;
    private ImageButton replyDeleteBtn;
    private TextView replyContentText;
    private TextView locationText;
    /**
     * levelBox and locationBox are LinearLayouts and replyBox is a RelativeLayout; each setter's
     * parameter type must match.
     */
    private LinearLayout levelBox;
    private LinearLayout locationBox;
    private RelativeLayout replyBox;
    private TextView replyLabText;
    /**
     * The quote text and the content layout are separate from replyContentText, so filling one
     * field leaves the others null.
     */
    private TextView replyQuoteContentText;
    private LinearLayout replyContentLayout;
    /**
     * Two AdView slots, adView and topAdViewBox, held independently; setting one does not set the
     * other.
     */
    private AdView adView;
    private AdView topAdViewBox;
    
    
	public AdView getAdView() {
		return adView;
	}
	public LinearLayout getLevelBox() {
		return levelBox;
	}
	public LinearLayout getLocationBox() {
		return locationBox;
	}
	public TextView getLocationText() {
		return locationText;
	}
	public RelativeLayout getReplyBox() {
		return replyBox;
	}
	public LinearLayout getReplyContentLayout() {
		return replyContentLayout;
	}
	public TextView getReplyContentText() {
		return replyContentText;
	}
	/**
	 * Returns the MCInfoListView typed as such, so callers need no cast.
	 */
	public MCInfoListView getReplyContentView() {
		return replyContentView;
	}
	public ImageButton getReplyDeleteBtn() {
		return replyDeleteBtn;
	}
	public TextView getReplyLabText() {
		return replyLabText;
	}
	public ImageButton getReplyMoreBtn() {
		return replyMoreBtn;
	}
	public TextView getReplyQuoteContentText() {
		return replyQuoteContentText;
	}
	public ImageButton getReplyReplyBtn() {
		return replyReplyBtn;
	}
	public ImageButton getReplyShareBtn() {
		return replyShareBtn;
	}
	public TextView getReplyTimeText() {
		return replyTimeText;
	}
	public ImageView getReplyUserImg() {
		return replyUserImg;
	}
	public TextView getReplyUserText() {
		return replyUserText;
	}
	public ImageView getRoleImg() {
		return roleImg;
	}
	public AdView getTopAdViewBox() {
		return topAdViewBox;
	}
	public TextView getUserRoleText() {
		return userRoleText;
	}
	public void setAdView(AdView adView) {
		this.adView = adView;
	}
	public void setLevelBox(LinearLayout levelBox) {
		this.levelBox = levelBox;
	}
	public void setLocationBox(LinearLayout locationBox) {
		this.locationBox = locationBox;
	}
	public void setLocationText(TextView locationText) {
		this.locationText = locationText;
	}
	public void setReplyBox(RelativeLayout replyBox) {
		this.replyBox = replyBox;
	}
	public void setReplyContentLayout(LinearLayout replyContentLayout) {
		this.replyContentLayout = replyContentLayout;
	}
	public void setReplyContentText(TextView replyContentText) {
		this.replyContentText = replyContentText;
	}
	/**
	 * Takes the custom MCInfoListView type, so a plain ListView or other view cannot be passed
	 * here.
	 */
	public void setReplyContentView(MCInfoListView replyContentView) {
		this.replyContentView = replyContentView;
	}
	public void setReplyDeleteBtn(ImageButton replyDeleteBtn) {
		this.replyDeleteBtn = replyDeleteBtn;
	}
	public void setReplyLabText(TextView replyLabText) {
		this.replyLabText = replyLabText;
	}
	public void setReplyMoreBtn(ImageButton replyMoreBtn) {
		this.replyMoreBtn = replyMoreBtn;
	}
	public void setReplyQuoteContentText(TextView replyQuoteContentText) {
		this.replyQuoteContentText = replyQuoteContentText;
	}
	public void setReplyReplyBtn(ImageButton replyReplyBtn) {
		this.replyReplyBtn = replyReplyBtn;
	}
	public void setReplyShareBtn(ImageButton replyShareBtn) {
		this.replyShareBtn = replyShareBtn;
	}
	public void setReplyTimeText(TextView replyTimeText) {
		this.replyTimeText = replyTimeText;
	}
	public void setReplyUserImg(ImageView replyUserImg) {
		this.replyUserImg = replyUserImg;
	}
	public void setReplyUserText(TextView replyUserText) {
		this.replyUserText = replyUserText;
	}
	public void setRoleImg(ImageView roleImg) {
		this.roleImg = roleImg;
	}
	/**
	 * Stores a strong reference like every other setter; the widget stays reachable while this
	 * holder is.
	 */
	public void setTopAdViewBox(AdView topAdViewBox) {
		this.topAdViewBox = topAdViewBox;
	}
	public void setUserRoleText(TextView userRoleText) {
		this.userRoleText = userRoleText;
	}
	
	
}
