/*
 * Stand-in for the HSP platform's view container: the base of the views that the UI launcher
 * builds from a registered uri and shows in its host activity, with the layout set as its
 * content. The host calls onCreate when it shows the view, onResume/onPause with itself, and
 * onClose when the view closes.
 */
package com.ixrorio.hsp.ui;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class ContentViewContainer extends FrameLayout {

	public ContentViewContainer(HSPUiUri uri) {
		super(ResourceUtil.getActivity());
	}

	protected void setView(int layoutId) {
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, this);
	}

	protected void onCreate() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onClose() {
	}
}
