/*
 * Stand-in for the HSP platform's view container: the base of the views that the UI launcher
 * builds from a registered uri and shows in its host activity. It holds the uri and the content
 * view; the launcher calls onCreate when it shows the view, onResume/onPause with the host
 * activity, and onClose when the view closes.
 */
package com.ixrorio.hsp.ui;

import android.view.LayoutInflater;
import android.view.View;

public class ContentViewContainer {

	private final HSPUiUri mUri;
	private View mView;

	public ContentViewContainer(HSPUiUri uri) {
		mUri = uri;
	}

	public HSPUiUri getUri() {
		return mUri;
	}

	protected void setView(int layoutId) {
		mView = LayoutInflater.from(ResourceUtil.getContext()).inflate(layoutId, null);
	}

	public View getView() {
		return mView;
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
