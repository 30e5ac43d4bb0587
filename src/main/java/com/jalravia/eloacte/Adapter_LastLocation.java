/*
 * Shows fleet vehicles as plain one-line list rows and keeps each row's vehicle on the row, so a
 * click handler can get the picked Result from the clicked view.
 */
package com.jalravia.eloacte;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalravia.eloacte.model.Result;

import java.util.ArrayList;

/** Lists vehicles by display name; each row's tag is its vehicle. */
public class Adapter_LastLocation extends ArrayAdapter<Result> {
	public Adapter_LastLocation(Context context, ArrayList<Result> results) {
		super(context, android.R.layout.simple_list_item_1, results);
	}

	/**
	 * The super call inflates or reuses a simple_list_item_1 row, whose root view is a TextView.
	 * The text and tag are set again on every call, so a recycled convertView never keeps another
	 * vehicle's name or tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).getDisplayName());
		row.setTag(getItem(position));
		return row;
	}
}
