/*
 * Wraps a single Button inflated from a layout looked up by name, reports its clicks to one
 * ButtonClickListener, and sets its label from a text attribute in the XML declaration or later
 * through setText. Label changes are handed to Utility.runOnUiThread rather than applied to the
 * Button directly. initView binds the click handler before applyAttributeSet reads attributes. The
 * one-argument constructor passes null attributes, so in that case only setText can label the
 * button.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.util.Utility;

/**
 * 액션버튼 Layout
 */
public class IxrorioIDButtonView extends RelativeLayout {
	/** Android 로그에 표시될 TAG () */
	private static final String TAG = IxrorioIDButtonView.class.getSimpleName();

	private ButtonClickListener listener;
	private Button btn;
	
	public interface ButtonClickListener {
		/** 액션버튼 Click */
		public abstract void onClicked();
	}
	
	public IxrorioIDButtonView(Context context) {
		super(context);
		initView(null);
	}

	public IxrorioIDButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (isInEditMode()) {
			return;
		}
		
		initView(attrs);
	}

	public IxrorioIDButtonView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		int layoutId = Utility.getResourceId(getContext(), "com_pridalio_android_ixrorio_button_view", "layout");
		View rootView = inflate(getContext(), layoutId, this);
		
		btn = (Button) rootView.findViewWithTag("com_pridalio_android_ixrorio_btn");
		
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClicked();
				}
			}
		});

		applyAttributeSet(attrs);
	}

	private void applyAttributeSet(AttributeSet attrs) {
		// attrs is null when the view is built from code, and then the button keeps whatever text
		// the inflated layout gives it.
		if (attrs != null) {
			try {
				int[] array = Utility.getResourceDeclareStyleableIntArray(
						"com.pridalio.android.hangameid", 
						"com_pridalio_android_ixrorio_button_view_style");
				int text = Utility.getResourceDeclareStyleableId(
						"com.pridalio.android.hangameid", 
						"com_pridalio_android_ixrorio_button_view_style_text"
						);
				
				TypedArray a = getContext().obtainStyledAttributes(attrs, array);
				// getIndexCount counts only the attributes actually written in the XML, so the
				// loop sees just those. getIndex maps each one back to its styleable index, which
				// is compared with the index Utility resolved for the text attribute.
				int count = a.getIndexCount();
				for (int i = 0; i < count; ++i) {
					int attr = a.getIndex(i);
					if (attr == text) {
						final String t = a.getString(attr);
						Utility.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btn.setText(t);
							}
						});
					}
				}
				a.recycle();
			} catch (Exception e) {
				e.printStackTrace();
				Logger.w(TAG, e.getMessage());
			}
		}
	}
	
	/** 액션버튼 Event 처리 리스너 설정
	 * @param listener 리스너 */
	public void setButtonClickListener(ButtonClickListener listener) {
		this.listener = listener;
	}
	
	/** 버튼에 표시할 텍스트 설정
	 * @param text 텍스트 */
	public void setText(final String text) {
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				btn.setText(text);
			}
		});
	}
}
