/*
 * Gives a ViewPager one ImagePreviewFragment per image in the list. setImageUrlList must be called
 * before the pager asks for the count or an item, because both read the list directly. Fragments
 * are kept in a map by position, so asking again for a position returns the same fragment.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasanix.base.android.ui.activity.fragment.ImagePreviewFragment;
import com.brasanix.forum.android.model.RichImageModel;

import java.util.HashMap;
import java.util.List;

/**
 * One page per image; a page's fragment is made once and handed out again for its position.
 */
public class ImagePreviewFragmentAdapter extends FragmentPagerAdapter {

	private List<RichImageModel> imageUrlList;
	/** 0: images from the network, the only source so far. */
	private int imageSourceType;
	/**
	 * Entries are kept when setImageUrlList is called, so a position made once keeps the fragment
	 * built from the list it was made from.
	 */
	private HashMap<Integer, ImagePreviewFragment> fragments = new HashMap<Integer, ImagePreviewFragment>();

	public ImagePreviewFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setImageUrlList(List<RichImageModel> imageUrlList) {
		this.imageUrlList = imageUrlList;
	}

	public void setImageSourceType(int imageSourceType) {
		this.imageSourceType = imageSourceType;
	}

	/**
	 * null for a position outside the list.
	 */
	@Override
	public ImagePreviewFragment getItem(int position) {
		if (position < 0 || position >= imageUrlList.size()) {
			return null;
		}
		ImagePreviewFragment fragment = fragments.get(position);
		if (fragment == null) {
			// The fragment is given the whole RichImageModel at this position.
			fragment = ImagePreviewFragment.newInstance(imageUrlList.get(position));
			fragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return imageUrlList.size();
	}
}
