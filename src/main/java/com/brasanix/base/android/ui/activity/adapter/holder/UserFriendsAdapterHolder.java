/*
 * Holds references to the widgets of one user-list row: text views, image views, layout boxes, two
 * buttons and two AdView slots. Every getter returns what its matching setter last stored. Nothing
 * is created, looked up or checked here, so each field stays null until its setter has been
 * called. A caller fills the holder once and then reads the widgets back from it.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

public class UserFriendsAdapterHolder {

    /**
     * Capitalised unlike the other fields. The setter parameter differs from it only in case, so
     * that setter assigns to the field without using this.
     */
    private TextView             UserStatusText;
    private LinearLayout         levelBox;
    /**
     * The row keeps two independent ad slots, this one and topAdView, each with its own getter and
     * setter.
     */
    private AdView               adView;
    private Button               blackUserBtn;
    private Button               followUser;
    private AdView               topAdView;
    private TextView             userGenderText;
    private ImageView            userIconImg;
    private RelativeLayout       userItemBox;
    private RelativeLayout       userLocationBox;
    private TextView             userLocationText;
    private TextView             userNameText;
    private ImageView            userRoleImg;

    public TextView getUserStatusText() {
        return UserStatusText;
    }

    public AdView getAdView() {
        return adView;
    }

    public Button getBlackUserBtn() {
        return blackUserBtn;
    }

    public Button getFollowUser() {
        return followUser;
    }

    public LinearLayout getLevelBox() {
        return levelBox;
    }

    public AdView getTopAdView() {
        return topAdView;
    }

    public TextView getUserGenderText() {
        return userGenderText;
    }

    public ImageView getUserIconImg() {
        return userIconImg;
    }

    public RelativeLayout getUserItemBox() {
        return userItemBox;
    }

    public RelativeLayout getUserLocationBox() {
        return userLocationBox;
    }

    public TextView getUserLocationText() {
        return userLocationText;
    }

    public TextView getUserNameText() {
        return userNameText;
    }

    public ImageView getUserRoleImg() {
        return userRoleImg;
    }

    /**
     * The parameter starts lower-case and the field upper-case, so this plain assignment writes
     * the field, not the parameter.
     */
    public void setUserStatusText(TextView userStatusText) {
        UserStatusText = userStatusText;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }

    public void setBlackUserBtn(Button blackUserBtn) {
        this.blackUserBtn = blackUserBtn;
    }

    public void setFollowUser(Button followUser) {
        this.followUser = followUser;
    }

    public void setLevelBox(LinearLayout levelBox) {
        this.levelBox = levelBox;
    }

    public void setTopAdView(AdView topAdView) {
        this.topAdView = topAdView;
    }

    public void setUserGenderText(TextView userGenderText) {
        this.userGenderText = userGenderText;
    }

    public void setUserIconImg(ImageView userIconImg) {
        this.userIconImg = userIconImg;
    }

    public void setUserItemBox(RelativeLayout userItemBox) {
        this.userItemBox = userItemBox;
    }

    public void setUserLocationBox(RelativeLayout userLocationBox) {
        this.userLocationBox = userLocationBox;
    }

    public void setUserLocationText(TextView userLocationText) {
        this.userLocationText = userLocationText;
    }

    public void setUserNameText(TextView userNameText) {
        this.userNameText = userNameText;
    }

    public void setUserRoleImg(ImageView userRoleImg) {
        this.userRoleImg = userRoleImg;
    }
}
