/*
 * Builds a title bar with optional left, right and center elements, inflated from a layout found
 * by resource name and wired up by view tags. Each of the three tap areas reports to one
 * TitleClickListener with a TitleEventType that names which area was hit. Appearance comes from
 * three sources: a default background color applied during init, XML attributes that set the icons
 * and title and make them visible, and the setters setCenterTitle and setBackgroundColor. Every
 * view change is wrapped in a runnable given to Utility.runOnUiThread, including the whole
 * attribute pass.
 */
package com.pridalio.android.hangameid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.IxrorioIDConstants;
import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.util.Utility;

/**
 * Title Layout
 */
public class TitleMenuView extends RelativeLayout {
	/** Android 로그에 표시될 TAG () */
	private static final String TAG = TitleMenuView.class.getSimpleName();

	private TitleClickListener listener;
	
	// title item
	private ImageView centerIcon;
	private ImageView leftIcon;
	private ImageView rightIcon;
	private TextView centerTitleView;
	private RelativeLayout leftIconLayout;
	private RelativeLayout rightIconLayout; 
	/**
	 * Receives the default color in initView and any later color passed to setBackgroundColor.
	 */
	private RelativeLayout titleBarLayout; // background color.

	
	public interface TitleClickListener {
		/** 타이틀 Click Event 종류
		 * @param eventType 종류 */
		public abstract void onTitleClicked(TitleEventType eventType);
	}
	
	/**
	 * LEFT and RIGHT come from the icon layouts, and CENTER comes from the center layout.
	 */
	public enum TitleEventType {
		/** 왼쪽 버튼 */
		LEFT,
		/** 오른쪽 버튼 */
		RIGHT,
		/** 가운데 버튼 / 텍스트 */
		CENTER
	}

	public TitleMenuView(Context context) {
		super(context);
		initView(null);
	}

	public TitleMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor preview nothing is inflated, and every view field stays null.
		if (isInEditMode()) {
			return;
		}
		initView(attrs);
	}

	public TitleMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (isInEditMode()) {
			return;
		}
		initView(attrs);
	}

	private void initView(AttributeSet attrs) {
		int layoutId = Utility.getResourceId(getContext(), "com_pridalio_android_ixrorio_title_menu_view", "layout");
		View rootView = inflate(getContext(), layoutId, this);

		leftIcon = (ImageView) rootView.findViewWithTag("com_pridalio_android_ixrorio_main_left_icon");
		leftIconLayout = (RelativeLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_titlebar_left_button_layout");
		rightIcon = (ImageView) rootView.findViewWithTag("com_pridalio_android_ixrorio_main_right_icon");
		rightIconLayout = (RelativeLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_main_right_icon_layout");
		centerTitleView = (TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_main_center_title");
		centerIcon = (ImageView) rootView.findViewWithTag("com_pridalio_android_ixrorio_main_center_icon");
		LinearLayout centerLayout = (LinearLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_main_center_layout");
		titleBarLayout = (RelativeLayout) rootView.findViewWithTag("com_pridalio_android_ixrorio_titlebar_layout");
		
		// background color
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Color.parseColor accepts #RRGGBB or #AARRGGBB, so DEFAULT_UI_COLOR must be in
				// one of those forms or this runnable throws IllegalArgumentException.
				int defaultColor = Color.parseColor(IxrorioIDConstants.DEFAULT_UI_COLOR);
				// default background color
				titleBarLayout.setBackgroundColor(defaultColor);
			}
		});

		leftIconLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTitleClicked(TitleEventType.LEFT);
				}
			}
		});

		// The tap target is the center layout as a whole, not the title view or the icon alone.
		centerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTitleClicked(TitleEventType.CENTER);
				}
			}
		});

		rightIconLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTitleClicked(TitleEventType.RIGHT);
				}
			}
		});
		
		applyAttributeSet(attrs);
	}

	private void applyAttributeSet(AttributeSet attrs) {
		// Reading the attributes and applying them happen together in one runnable, so each view
		// is changed in the same step that reads its value.
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (attrs != null) {
						int[] array = Utility.getResourceDeclareStyleableIntArray(
								"com.pridalio.android.hangameid", 
								"com_pridalio_android_ixrorio_title_menu_view_style");
						int leftId = Utility.getResourceDeclareStyleableId(
								"com.pridalio.android.hangameid", 
								"com_pridalio_android_ixrorio_title_menu_view_style_ixrorio_left_menu_icon"
						);
						
						int rightId = Utility.getResourceDeclareStyleableId(
								"com.pridalio.android.hangameid", 
								"com_pridalio_android_ixrorio_title_menu_view_style_ixrorio_right_menu_icon"
						);
						
						int centerLabelId = Utility.getResourceDeclareStyleableId(
								"com.pridalio.android.hangameid", 
								"com_pridalio_android_ixrorio_title_menu_view_style_ixrorio_center_title"
						);
						
						int centerIconId = Utility.getResourceDeclareStyleableId(
								"com.pridalio.android.hangameid", 
								"com_pridalio_android_ixrorio_title_menu_view_style_ixrorio_center_icon"
						);
						
						TypedArray a = getContext().obtainStyledAttributes(attrs, array);
						// Only attributes written in the XML are visited. An element whose
						// attribute is absent keeps the visibility and image that the inflated
						// layout gives it.
						int count = a.getIndexCount();
						for (int i = 0; i < count; ++i) {
							int attr = a.getIndex(i);
							
							if (attr == leftId) {
								// A value that is not a resource reference yields 0, and
								// setBackgroundResource(0) clears the icon's background, which
								// leaves an empty but visible icon.
								int leftDrw = a.getResourceId(attr, 0);
								leftIconLayout.setVisibility(View.VISIBLE);
								leftIcon.setVisibility(View.VISIBLE);
								leftIcon.setBackgroundResource(leftDrw);
							} else if (attr == rightId) {
								int rightDrw = a.getResourceId(attr, 0);
								rightIconLayout.setVisibility(View.VISIBLE);
								rightIcon.setVisibility(View.VISIBLE);
								rightIcon.setBackgroundResource(rightDrw);
							} else if (attr == centerLabelId) {
								final String title = a.getString(attr);
								centerTitleView.setVisibility(View.VISIBLE);
								centerTitleView.setText(title);
							} else if (attr == centerIconId) {
								int centerDrw = a.getResourceId(attr, 0);
								centerIcon.setVisibility(View.VISIBLE);
								centerIcon.setBackgroundResource(centerDrw);
							}
						}
						a.recycle();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.w(TAG, e.getMessage());
				}
			}
		});
	}
	
	/** 타이틀 Event 처리 리스너 설정
	 * @param listener 리스너 */
	public void setTitleClickListener(TitleClickListener listener) {
		this.listener = listener;
	}

	/** 가운데 타이틀 설정
	 * @param title 타이틀 텍스트 */
	public void setCenterTitle(final String title) {
		// A null title is ignored rather than clearing the text. The null check on centerTitleView
		// covers a view built in edit mode.
		if (centerTitleView == null || title == null) {
			return;
		}
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				centerTitleView.setText(title);
				centerTitleView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/** 배경색을 설정한다. 
	 * @param uiColor 색 정보를 나타내는 16진수 코드를 나타내는 문자열
	 */
	public void setBackgroundColor(final String uiColor) {
		// This overloads View.setBackgroundColor(int) with a string form and colors the title bar
		// layout rather than this view itself. For example, "#3366CC" parses to 0xFF3366CC, with
		// the alpha filled in as opaque. Parsing happens inside the runnable, so a malformed
		// string throws there and not at the call.
		Utility.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int backgroundColor = Color.parseColor(uiColor);
				// background color
				titleBarLayout.setBackgroundColor(backgroundColor);
			}
		});
	}
}
