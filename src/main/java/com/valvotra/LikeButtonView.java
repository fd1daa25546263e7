/*
 * Subclasses com.facebook.share.a.b and keeps a reference to the owning GameActivity; its onLayout
 * override only calls the superclass.
 */
package com.valvotra;

import android.content.Context;

final class LikeButtonView extends com.facebook.share.a.b {
	
	final GameActivity activity;

	LikeButtonView(GameActivity activity, Context context)
	{
		super(context);
		
		this.activity = activity;
	}
	
	@Override
	protected final void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}
}
