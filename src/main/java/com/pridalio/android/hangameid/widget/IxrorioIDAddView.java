/*
 * Inflates an account-add row from a layout found by resource name and forwards taps on its
 * wrapper view to one AddClickListener. Views are located by tag strings rather than ids, so the
 * layout must carry those tags. Taps that arrive before a listener is set, or after it is set to
 * null, do nothing.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.util.Utility;

/**
 * 계정추가 Layout
 */
public class IxrorioIDAddView extends RelativeLayout {
	/** Android 로그에 표시될 TAG () */
	private static final String TAG = IxrorioIDAddView.class.getSimpleName();

	private AddClickListener listener;
	private TextView addIdTextView;

	public interface AddClickListener {
		/** 추가버튼 Click */
		public abstract void onClicked();
	}

	public IxrorioIDAddView(Context context) {
		super(context);
		initView(null);
	}

	public IxrorioIDAddView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor preview the inflation is skipped, so the view stays empty there.
		if (isInEditMode()) {
			return;
		}
		initView(attrs);
	}

	public IxrorioIDAddView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		int layoutId = Utility.getResourceId(getContext(), "com_pridalio_android_ixrorio_add_id_view", "layout");
		View rootView = inflate(getContext(), layoutId, this);

		LinearLayout wrapLayout = (LinearLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_add_id_wrap");
		addIdTextView = (TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_add_id_txt");

		// The whole wrapper row is the tap target. The listener field is read at tap time, so a
		// later setAddClickListener call takes effect without re-binding.
		wrapLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClicked();
				}
			}
		});
	}

	/** 추가버튼 Event 처리 리스너 설정
	 * @param listener 리스너 */
	public void setAddClickListener(AddClickListener listener) {
		this.listener = listener;
	}
}
