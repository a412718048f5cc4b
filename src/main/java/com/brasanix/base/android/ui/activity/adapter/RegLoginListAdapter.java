/*
 * Shows each offered email address as one text row from a single layout, reusing recycled rows.
 * The list can be swapped through setEmailSections, or read through getEmailSections. The resource
 * helper comes from the caller rather than being looked up here.
 */
package com.brasanix.base.android.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.base.forum.android.util.MCResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The email addresses offered while one is typed.
 */
public class RegLoginListAdapter extends BaseAdapter {

	private Context context;
	private List<String> emailSections;
	private MCResource resource;

	/**
	 * The caller supplies resource, and getView uses it on every row, so it must be non-null.
	 */
	public RegLoginListAdapter(Context context, ArrayList<String> emailSections, MCResource resource) {
		this.context = context;
		this.emailSections = emailSections;
		this.resource = resource;
	}

	/**
	 * Returns the list itself, so changes made through it show up on the next redraw.
	 */
	public List<String> getEmailSections() {
		return emailSections;
	}

	public void setEmailSections(ArrayList<String> emailSections) {
		this.emailSections = emailSections;
	}

	@Override
	public int getCount() {
		return emailSections.size();
	}

	@Override
	public Object getItem(int position) {
		return emailSections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled one is offered; its text is set on every
			// bind.
			convertView = LayoutInflater.from(context).inflate(
					resource.getLayoutId("mc_forum_user_register_email_item"), null);
		}
		((TextView) convertView.findViewById(resource.getViewId("mc_forum_user_register_email_text")))
				.setText(emailSections.get(position));
		return convertView;
	}
}
