/*
 * Keeps references to the widgets of one notice entry so other code can reach them later through
 * getters. The class does no work itself. Each setter overwrites one private field, and the
 * matching getter hands back that same object with no checks, copies or defaults. Every field
 * starts null, so a widget must be set before it is read. A null passed to a setter is stored as
 * is, and the getter then returns null.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

/**
 * Only the implicit default constructor exists, so a new instance holds nothing until the setters
 * are called.
 */
public class PostsNoticeAdapterHolder {

    private TextView noticeUserText;
    private TextView noticeTimeText;
    private ImageView iconImg;
    private TextView noticeSubjectText;
    /**
     * noticeContentLayout is a LinearLayout container and noticeContentText a separate TextView;
     * both are kept, and nothing here ties one to the other.
     */
    private LinearLayout noticeContentLayout;
    private TextView noticeContentText;
    private TextView quoteContentText;
    /**
     * The detail layout and the item box are different container types, LinearLayout and
     * RelativeLayout, so each setter accepts only its own kind.
     */
    private LinearLayout noticeDetailLayout;
    private RelativeLayout noticeItemBox;
    /**
     * The two reply controls differ in widget type: noticeReplyBtn1 is an ImageButton and
     * noticeReplyBtn2 a plain Button, so their setters are not interchangeable.
     */
    private ImageButton noticeReplyBtn1;
    private ImageButton noticeSelectImgBtn;
    private ImageButton noticeSelectFaceBtn;
    private Button noticeReplyBtn2;
    /**
     * replyEdit is an EditText, which extends TextView, and is stored apart from the replytext
     * label; the label's accessors are spelled getReplytext and setReplytext with a lower-case t.
     */
    private EditText replyEdit;
    private TextView replytext;
    private Button noticeCheckBtn;
    /**
     * Three status labels, each its own TextView; this class does not track which one is shown or
     * keep them mutually exclusive.
     */
    private TextView noticeMsgUnreply;
    private TextView noticeMsgReplyed;
    private TextView noticeMsgNew;
    /**
     * Two separate ad slots from the ad package; adTopView and adView may point to different
     * AdView instances, or either may stay null.
     */
    private AdView adTopView;
	private AdView adView;
	
	/**
	 * Getters return the stored reference directly, so any change a caller makes to the returned
	 * widget affects the very object this holder keeps.
	 */
	public AdView getAdTopView() {
		return adTopView;
	}
	public AdView getAdView() {
		return adView;
	}
	public ImageView getIconImg() {
		return iconImg;
	}
	public Button getNoticeCheckBtn() {
		return noticeCheckBtn;
	}
	public LinearLayout getNoticeContentLayout() {
		return noticeContentLayout;
	}
	public TextView getNoticeContentText() {
		return noticeContentText;
	}
	public LinearLayout getNoticeDetailLayout() {
		return noticeDetailLayout;
	}
	public RelativeLayout getNoticeItemBox() {
		return noticeItemBox;
	}
	public TextView getNoticeMsgNew() {
		return noticeMsgNew;
	}
	public TextView getNoticeMsgReplyed() {
		return noticeMsgReplyed;
	}
	public TextView getNoticeMsgUnreply() {
		return noticeMsgUnreply;
	}
	public ImageButton getNoticeReplyBtn1() {
		return noticeReplyBtn1;
	}
	public Button getNoticeReplyBtn2() {
		return noticeReplyBtn2;
	}
	public ImageButton getNoticeSelectFaceBtn() {
		return noticeSelectFaceBtn;
	}
	public ImageButton getNoticeSelectImgBtn() {
		return noticeSelectImgBtn;
	}
	public TextView getNoticeSubjectText() {
		return noticeSubjectText;
	}
	public TextView getNoticeTimeText() {
		return noticeTimeText;
	}
	public TextView getNoticeUserText() {
		return noticeUserText;
	}
	public TextView getQuoteContentText() {
		return quoteContentText;
	}
	public EditText getReplyEdit() {
		return replyEdit;
	}
	public TextView getReplytext() {
		return replytext;
	}
	/**
	 * Setters replace the earlier reference without touching the old widget; the holder simply
	 * stops pointing at it.
	 */
	public void setAdTopView(AdView adTopView) {
		this.adTopView = adTopView;
	}
	public void setAdView(AdView adView) {
		this.adView = adView;
	}
	public void setIconImg(ImageView iconImg) {
		this.iconImg = iconImg;
	}
	public void setNoticeCheckBtn(Button noticeCheckBtn) {
		this.noticeCheckBtn = noticeCheckBtn;
	}
	public void setNoticeContentLayout(LinearLayout noticeContentLayout) {
		this.noticeContentLayout = noticeContentLayout;
	}
	public void setNoticeContentText(TextView noticeContentText) {
		this.noticeContentText = noticeContentText;
	}
	public void setNoticeDetailLayout(LinearLayout noticeDetailLayout) {
		this.noticeDetailLayout = noticeDetailLayout;
	}
	public void setNoticeItemBox(RelativeLayout noticeItemBox) {
		this.noticeItemBox = noticeItemBox;
	}
	public void setNoticeMsgNew(TextView noticeMsgNew) {
		this.noticeMsgNew = noticeMsgNew;
	}
	public void setNoticeMsgReplyed(TextView noticeMsgReplyed) {
		this.noticeMsgReplyed = noticeMsgReplyed;
	}
	public void setNoticeMsgUnreply(TextView noticeMsgUnreply) {
		this.noticeMsgUnreply = noticeMsgUnreply;
	}
	public void setNoticeReplyBtn1(ImageButton noticeReplyBtn1) {
		this.noticeReplyBtn1 = noticeReplyBtn1;
	}
	public void setNoticeReplyBtn2(Button noticeReplyBtn2) {
		this.noticeReplyBtn2 = noticeReplyBtn2;
	}
	public void setNoticeSelectFaceBtn(ImageButton noticeSelectFaceBtn) {
		this.noticeSelectFaceBtn = noticeSelectFaceBtn;
	}
	public void setNoticeSelectImgBtn(ImageButton noticeSelectImgBtn) {
		this.noticeSelectImgBtn = noticeSelectImgBtn;
	}
	public void setNoticeSubjectText(TextView noticeSubjectText) {
		this.noticeSubjectText = noticeSubjectText;
	}
	public void setNoticeTimeText(TextView noticeTimeText) {
		this.noticeTimeText = noticeTimeText;
	}
	public void setNoticeUserText(TextView noticeUserText) {
		this.noticeUserText = noticeUserText;
	}
	public void setQuoteContentText(TextView quoteContentText) {
		this.quoteContentText = quoteContentText;
	}
	public void setReplyEdit(EditText replyEdit) {
		this.replyEdit = replyEdit;
	}
	/**
	 * Like every setter here, this keeps a strong reference, so the widget stays reachable for as
	 * long as this holder is.
	 */
	public void setReplytext(TextView replytext) {
		this.replytext = replytext;
	}
	
	
}
