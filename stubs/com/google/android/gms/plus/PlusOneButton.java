package com.google.android.gms.plus;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for the Google +1 button: a plain red button with the word "+1"; it keeps the URL it is given. */
public class PlusOneButton extends FrameLayout {
	public String url;

	public PlusOneButton(Context context) {
		super(context);
		TextView label = new TextView(context);
		label.setText("+1");
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(Color.rgb(221, 75, 57));
		label.setPadding(16, 8, 16, 8);
		addView(label);
	}

	public void setSize(int size) {
	}

	public void setAnnotation(int annotation) {
	}

	public void initialize(String url, int activityRequestCode) {
		this.url = url;
	}
}
