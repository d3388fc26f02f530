/*
 * Shows one account ID with a single button whose taps go to a CheckClickListener, and lets
 * callers change the ID text through setIdText, which routes the update through
 * Utility.runOnUiThread. Only the delete-tagged view is given a click handler; the ID text raises
 * no event. When the view is created in the layout editor, initView is skipped and the fields
 * remain null.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.util.Utility;

/**
 * 계정정보 Layout (로그아웃 버튼으로 표현)
 */
public class IxrorioIDTextLogoutView extends RelativeLayout {
	/** Android 로그에 표시될 TAG () */
	private static final String TAG = IxrorioIDTextLogoutView.class.getSimpleName();

	private TextView idTextView;
	private RelativeLayout deleteButton;
	private CheckClickListener listener;

	public interface CheckClickListener {
		/** 로그아웃 버튼 Click */
		public abstract void onClicked();
	}

	public IxrorioIDTextLogoutView(Context context) {
		super(context);
		initView(null);
	}

	public IxrorioIDTextLogoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		initView(attrs);
	}

	public IxrorioIDTextLogoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		int layoutId = Utility.getResourceId(getContext(), "com_pridalio_android_ixrorio_logout_id_view", "layout");
		View rootView = inflate(getContext(), layoutId, this);

		idTextView = (TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_logout_id_txt");
		deleteButton = (RelativeLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_logout_id_delete_btn");
		RelativeLayout choiceTextLayout = (RelativeLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_logout_id_wrap");

		// The listener is read when the tap happens, so it may be set or replaced after
		// construction. With no listener the tap is ignored.
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClicked();
				}
			}
		});
	}

	/** 로그아웃 버튼 Event 처리 리스너 설정
	 * @param listener 리스너 */
	public void setCheckClickListener(CheckClickListener listener) {
		this.listener = listener;
	}

	/** 계정정보에 표시할 ID 텍스트 설정
	 * @param idText id텍스트 */
	public void setIdText(final String idText) {
		// Requires initView to have run, because idTextView is assigned only there.
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				idTextView.setText(idText);
			}
		});
	}
}
