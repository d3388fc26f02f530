/*
 * Displays one stored account as an ID label plus a delete control, and reports which of the two
 * was tapped through a single IdClickListener using the IdEventType enum. setIdText can change the
 * label at any time, and its update goes through Utility.runOnUiThread. Both click handlers read
 * the listener field at tap time, so the listener may be attached after the view is built.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.util.Utility;

/**
 * 계정정보 한개가 표시되는 Layout
 */
public class IxrorioIDTextView extends RelativeLayout {
	/** Android 로그에 표시될 TAG () */
	private static final String TAG = IxrorioIDTextView.class.getSimpleName();

	private TextView idTextView;
	private RelativeLayout deleteButton;
	private IdClickListener listener;

	public interface IdClickListener {
		/** 계정정보 Click Event 종류
		 * @param eventType 종류 */
		public abstract void onClicked(IdEventType eventType);
	}
	
	/**
	 * ID is sent for a tap on the ID label and DELETE for a tap on the delete control, so a caller
	 * switching on it sees only these two values.
	 */
	public enum IdEventType {
		/** 계정 */
		ID,
		/** 삭제 */
		DELETE
	}

	public IxrorioIDTextView(Context context) {
		super(context);
		initView(null);
	}

	public IxrorioIDTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		initView(attrs);
	}

	public IxrorioIDTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		int layoutId = Utility.getResourceId(getContext(), "com_pridalio_android_ixrorio_id_view", "layout");
		View rootView = inflate(getContext(), layoutId, this);

		idTextView = (TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_id_txt");
		deleteButton = (RelativeLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_id_delete_btn");

		// The label itself is the tap target for selecting the account, separate from the delete
		// area.
		idTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClicked(IdEventType.ID);
				}
			}
		});
		
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClicked(IdEventType.DELETE);
				}
			}
		});
	}

	/** 계정정보 Event 처리 리스너 설정
	 * @param listener 리스너 */
	public void setIdClickListener(IdClickListener listener) {
		this.listener = listener;
	}

	/** 계정정보에 표시할 ID 텍스트 설정
	 * @param idText id텍스트 */
	public void setIdText(final String idText) {
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				idTextView.setText(idText);
			}
		});
	}
}
