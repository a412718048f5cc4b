/*
 * Holds two widget references for one board category entry, a name label and an ad view; each
 * stays null until its setter runs, and each getter returns that same object.
 */
package com.brasanix.base.android.ui.activity.adapter.holder;

import android.widget.TextView;

import com.brasanix.ad.android.ui.widget.AdView;

public class BoardCategoryAdapterHolder {

	private TextView boardCategoryNameText;
	private AdView adViewBox;
	
	public AdView getAdViewBox() {
		return adViewBox;
	}
	public TextView getBoardCategoryNameText() {
		return boardCategoryNameText;
	}
	public void setAdViewBox(AdView adViewBox) {
		this.adViewBox = adViewBox;
	}
	public void setBoardCategoryNameText(TextView boardCategoryNameText) {
		this.boardCategoryNameText = boardCategoryNameText;
	}
	
	
}
