/*
 * Keeps references to the many widgets of one topic entry, including its header, its content, a
 * poll area, a repost area, a loading indicator and an ad view. Nothing here builds, measures or
 * changes those widgets. Each setter writes one private field, and the paired getter returns that
 * same reference. Every field is null until set, and the holder accepts null and mismatched
 * combinations without checks. Any rules about which groups are shown together are therefore
 * enforced by code that uses the holder, not here.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;
import com.brasanix.base.android.ui.activity.view.MCInfoListView;
import com.brasanix.base.android.ui.activity.view.MCProgressBar;

/**
 * Relies on the implicit default constructor, so every widget reference begins as null.
 */
public class PostsTopicAdapterHolder {

    private TextView topicTimeText;
    private TextView topicUserText;
    /**
     * roleImg is an ImageView and userRoleText a TextView; they are independent fields, and the
     * holder keeps no rule that both be set.
     */
    private ImageView roleImg;
    private TextView userRoleText;
    private ImageView topicUserImg;
    private TextView topicTitleText;
    /**
     * The content is spread over three fields of different types, a LinearLayout, a TextView and
     * the custom MCInfoListView; setting one leaves the others untouched.
     */
    private LinearLayout topicContentLayout;
    private TextView topicContentText;
    private MCInfoListView topicContentView;
    /**
     * topicMoreImg is an ImageView while topicMoreBtn is an ImageButton, so the two are separate
     * slots with different setter types.
     */
    private ImageView topicMoreImg;
    private ImageButton topicMoreBtn;
    private ImageView pollImg;
    /**
     * Four ImageButtons for favorite, share, reply and delete; no listener or enabled state is
     * kept by this class.
     */
    private ImageButton topicFavoriteBtn;
    private ImageButton topicShareBtn;
    private ImageButton topicReplyBtn;
    private ImageButton topicDeleteBtn;
    private TextView locationText;
    private LinearLayout levelBox;
    private LinearLayout locationBox;
    /**
     * The loading area pairs a RelativeLayout container with the custom MCProgressBar; the holder
     * does not link the bar to its container.
     */
    private RelativeLayout loadingContainer;
    private MCProgressBar progressBar;
    /**
     * The poll group has a title, two inner layouts, a submit Button and an outer pollLayout; the
     * holder stores them separately and does not check that they nest.
     */
    private TextView pollTitleText;
    private LinearLayout pollRsLayout;
    private LinearLayout pollSelectLayout;
    private Button pollSubmitBtn;
    private LinearLayout pollLayout;
    /**
     * topicThumbnailImg is distinct from topicUserImg and pollImg, so each image slot must be set
     * on its own.
     */
    private ImageView topicThumbnailImg;
    /**
     * topicBox and repostBox are separate LinearLayouts, and the repost user, time and board name
     * fields belong with repostBox by name only; nothing here ties them together.
     */
    private LinearLayout topicBox;
    private LinearLayout repostBox;
    private LinearLayout repostContentLayout;
    private TextView repostUserName;
    private TextView repostTime;
    private TextView repostBoardName;
    /**
     * A single ad slot here, unlike the reply holder, which keeps two.
     */
    private AdView adView;
	
    
	public AdView getAdView() {
		return adView;
	}
	public LinearLayout getLevelBox() {
		return levelBox;
	}
	public RelativeLayout getLoadingContainer() {
		return loadingContainer;
	}
	public LinearLayout getLocationBox() {
		return locationBox;
	}
	public TextView getLocationText() {
		return locationText;
	}
	public ImageView getPollImg() {
		return pollImg;
	}
	public LinearLayout getPollLayout() {
		return pollLayout;
	}
	public LinearLayout getPollRsLayout() {
		return pollRsLayout;
	}
	public LinearLayout getPollSelectLayout() {
		return pollSelectLayout;
	}
	public Button getPollSubmitBtn() {
		return pollSubmitBtn;
	}
	public TextView getPollTitleText() {
		return pollTitleText;
	}
	/**
	 * Returns the custom MCProgressBar type as stored, so callers reach its own methods without a
	 * cast.
	 */
	public MCProgressBar getProgressBar() {
		return progressBar;
	}
	public TextView getRepostBoardName() {
		return repostBoardName;
	}
	public LinearLayout getRepostBox() {
		return repostBox;
	}
	public LinearLayout getRepostContentLayout() {
		return repostContentLayout;
	}
	public TextView getRepostTime() {
		return repostTime;
	}
	public TextView getRepostUserName() {
		return repostUserName;
	}
	public ImageView getRoleImg() {
		return roleImg;
	}
	public LinearLayout getTopicBox() {
		return topicBox;
	}
	public LinearLayout getTopicContentLayout() {
		return topicContentLayout;
	}
	public TextView getTopicContentText() {
		return topicContentText;
	}
	/**
	 * Returns the same MCInfoListView passed to setTopicContentView, or null if that setter has
	 * not run.
	 */
	public MCInfoListView getTopicContentView() {
		return topicContentView;
	}
	public ImageButton getTopicDeleteBtn() {
		return topicDeleteBtn;
	}
	public ImageButton getTopicFavoriteBtn() {
		return topicFavoriteBtn;
	}
	public ImageButton getTopicMoreBtn() {
		return topicMoreBtn;
	}
	public ImageView getTopicMoreImg() {
		return topicMoreImg;
	}
	public ImageButton getTopicReplyBtn() {
		return topicReplyBtn;
	}
	public ImageButton getTopicShareBtn() {
		return topicShareBtn;
	}
	public ImageView getTopicThumbnailImg() {
		return topicThumbnailImg;
	}
	public TextView getTopicTimeText() {
		return topicTimeText;
	}
	public TextView getTopicTitleText() {
		return topicTitleText;
	}
	public ImageView getTopicUserImg() {
		return topicUserImg;
	}
	public TextView getTopicUserText() {
		return topicUserText;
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
	/**
	 * Takes a RelativeLayout specifically; a LinearLayout container would not compile here.
	 */
	public void setLoadingContainer(RelativeLayout loadingContainer) {
		this.loadingContainer = loadingContainer;
	}
	public void setLocationBox(LinearLayout locationBox) {
		this.locationBox = locationBox;
	}
	public void setLocationText(TextView locationText) {
		this.locationText = locationText;
	}
	public void setPollImg(ImageView pollImg) {
		this.pollImg = pollImg;
	}
	public void setPollLayout(LinearLayout pollLayout) {
		this.pollLayout = pollLayout;
	}
	public void setPollRsLayout(LinearLayout pollRsLayout) {
		this.pollRsLayout = pollRsLayout;
	}
	public void setPollSelectLayout(LinearLayout pollSelectLayout) {
		this.pollSelectLayout = pollSelectLayout;
	}
	/**
	 * The submit control is a plain Button, unlike the ImageButton actions above.
	 */
	public void setPollSubmitBtn(Button pollSubmitBtn) {
		this.pollSubmitBtn = pollSubmitBtn;
	}
	public void setPollTitleText(TextView pollTitleText) {
		this.pollTitleText = pollTitleText;
	}
	public void setProgressBar(MCProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	public void setRepostBoardName(TextView repostBoardName) {
		this.repostBoardName = repostBoardName;
	}
	public void setRepostBox(LinearLayout repostBox) {
		this.repostBox = repostBox;
	}
	public void setRepostContentLayout(LinearLayout repostContentLayout) {
		this.repostContentLayout = repostContentLayout;
	}
	public void setRepostTime(TextView repostTime) {
		this.repostTime = repostTime;
	}
	public void setRepostUserName(TextView repostUserName) {
		this.repostUserName = repostUserName;
	}
	public void setRoleImg(ImageView roleImg) {
		this.roleImg = roleImg;
	}
	public void setTopicBox(LinearLayout topicBox) {
		this.topicBox = topicBox;
	}
	public void setTopicContentLayout(LinearLayout topicContentLayout) {
		this.topicContentLayout = topicContentLayout;
	}
	public void setTopicContentText(TextView topicContentText) {
		this.topicContentText = topicContentText;
	}
	/**
	 * Only accepts the custom MCInfoListView type, matching the field declared above.
	 */
	public void setTopicContentView(MCInfoListView topicContentView) {
		this.topicContentView = topicContentView;
	}
	public void setTopicDeleteBtn(ImageButton topicDeleteBtn) {
		this.topicDeleteBtn = topicDeleteBtn;
	}
	public void setTopicFavoriteBtn(ImageButton topicFavoriteBtn) {
		this.topicFavoriteBtn = topicFavoriteBtn;
	}
	public void setTopicMoreBtn(ImageButton topicMoreBtn) {
		this.topicMoreBtn = topicMoreBtn;
	}
	public void setTopicMoreImg(ImageView topicMoreImg) {
		this.topicMoreImg = topicMoreImg;
	}
	public void setTopicReplyBtn(ImageButton topicReplyBtn) {
		this.topicReplyBtn = topicReplyBtn;
	}
	public void setTopicShareBtn(ImageButton topicShareBtn) {
		this.topicShareBtn = topicShareBtn;
	}
	public void setTopicThumbnailImg(ImageView topicThumbnailImg) {
		this.topicThumbnailImg = topicThumbnailImg;
	}
	public void setTopicTimeText(TextView topicTimeText) {
		this.topicTimeText = topicTimeText;
	}
	public void setTopicTitleText(TextView topicTitleText) {
		this.topicTitleText = topicTitleText;
	}
	public void setTopicUserImg(ImageView topicUserImg) {
		this.topicUserImg = topicUserImg;
	}
	public void setTopicUserText(TextView topicUserText) {
		this.topicUserText = topicUserText;
	}
	/**
	 * Like every setter here, this overwrites the field and keeps a strong reference for the life
	 * of the holder.
	 */
	public void setUserRoleText(TextView userRoleText) {
		this.userRoleText = userRoleText;
	}
	
	
	
}
