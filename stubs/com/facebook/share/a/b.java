package com.facebook.share.a;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Stand-in for Facebook's like view: a plain blue button with the word "Like"; it keeps the page it likes. */
public class b extends FrameLayout {
	public String objectId;

	public b(Context context) {
		super(context);
		TextView label = new TextView(context);
		label.setText("Like");
		label.setTextColor(Color.WHITE);
		label.setBackgroundColor(Color.rgb(59, 89, 152));
		label.setPadding(16, 8, 16, 8);
		addView(label);
	}

	public void setLikeViewStyle(g style) {
	}

	public void setAuxiliaryViewPosition(a_2 position) {
	}

	public void a(String objectId, e objectType) {
		this.objectId = objectId;
	}

	public enum g {
		BUTTON
	}

	public enum a_2 {
		INLINE
	}

	public enum e {
		OPEN_GRAPH
	}
}
