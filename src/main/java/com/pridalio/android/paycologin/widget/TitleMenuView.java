package com.pridalio.android.paycologin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.android.paycologin.R;
import com.pridalio.android.paycologin.auth.PaycoLoginConstants;
import com.pridalio.android.paycologin.log.Logger;

/**
 * Title menu view.
 */
public class TitleMenuView extends RelativeLayout {

    // region: Private Fields

    private static final String TAG = TitleMenuView.class.getSimpleName(); //!< Class name for logging.
    //!< View components
    private TitleClickListener listener; //!< TitleClickListener instance.
    private RelativeLayout titleBarLayout; //!< The title menu top layout.
    private ImageView leftIcon; //!< The left icon button.
    private RelativeLayout leftIconLayout; //!< The RelativeLayout of the left icon.
    private ImageView centerIcon; //!< The center icon button.
    private TextView centerTitleView; //!< The textview of the center title text.
    private ImageView rightIcon; //!< The right icon button.
    private RelativeLayout rightIconLayout; //!< The RelativeLayout of the right icon.

    // endregion

    // region: Public Nested Classes: TitleClickListener

    /*
     * Title click listener.
     *
     */
    public interface TitleClickListener {
        /**
         * It return the click event type.
         *
         * @param eventType - Event type.
         */
        void onTitleClicked(TitleEventType eventType);
    }

    // endregion

    // region: Public Nested Classes: TitleEventType

    /*
     * TitleEventType.
     *
     */
    public enum TitleEventType {
        LEFT,   //!< Left event.
        RIGHT,  //!< Right event.
        CENTER  //!< Center event.
    }

    // endregion

    // region: Constructors

    /**
     * Constructor.
     * @param context - Context instance.
     */
    public TitleMenuView(Context context) {
        super(context);

        // This constructor inflates even in the layout editor, unlike the attribute constructors
        // below.
        initView(null);
    }

    /**
     * Constructor.
     * @param context       - Context instance.
     * @param attributeSet  - AttributeSet instance.
     */
    public TitleMenuView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // In the layout editor preview nothing is inflated, so the view fields stay null and the
        // null-checking setters do nothing.
        if(!isInEditMode()) {
            initView(attributeSet);
        }
    }

    /**
     * Constructor.
     * @param context       - Context.
     * @param attributeSet  - AttributeSet instance.
     * @param defStyle      - Layout style.
     */
    public TitleMenuView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        if(!isInEditMode()) {
            initView(attributeSet);
        }
    }

    // endregion

    /**
     * Initialize title menu view.
     *
     * @param attributeSet  - AttributeSet instance.
     */
        private void initView(AttributeSet attributeSet) {
            // Inflates into this view, so the layout's children become children of this
            // RelativeLayout. Every id below must exist in that layout, or the casts and listener
            // setup fail.
            View inflatedView = inflate(getContext(), R.layout.com_pridalio_android_paycologin_title_menu_view, this);
            leftIcon = (ImageView) inflatedView.findViewById(R.id.com_pridalio_android_paycologin_main_left_icon);
            leftIconLayout = (RelativeLayout) inflatedView.findViewById(R.id.com_pridalio_android_paycologin_titlebar_left_button_layout);
            rightIcon = (ImageView) inflatedView.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon);
            rightIconLayout = (RelativeLayout) inflatedView.findViewById(R.id.com_pridalio_android_paycologin_main_right_icon_layout);
            centerTitleView = (TextView) inflatedView.findViewById(R.id.com_pridalio_android_paycologin_main_center_title);
            centerIcon = (ImageView) inflatedView.findViewById(R.id.com_pridalio_android_paycologin_main_center_icon);
            LinearLayout centerLayout = (LinearLayout) inflatedView.findViewById(R.id.com_pridalio_android_paycologin_main_center_layout);
            titleBarLayout = (RelativeLayout) inflatedView.findViewById(R.id.com_pridalio_android_paycologin_titlebar_layout);

            // This is the default bar color; setBackgroundColor(String) can replace it later.
            titleBarLayout.setBackgroundColor(Color.parseColor(PaycoLoginConstants.DEFAULT_UI_COLOR));

            // Clicks are taken on the wrapping layouts rather than the icons, so the whole area
            // responds.
            leftIconLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so it may be set after inflation. While
                    // it is null, clicks are dropped.
                    if(listener != null) {
                        listener.onTitleClicked(TitleEventType.LEFT);
                    }
                }
            });

            centerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onTitleClicked(TitleEventType.CENTER);
                    }
                }
            });

            rightIconLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        listener.onTitleClicked(TitleEventType.RIGHT);
                    }
                }
            });

            // Runs after the views are looked up and wired, because the attributes write into
            // them.
            applyAttributeSet(attributeSet);
        }

    /**
     * A null set, as with code construction, leaves every part as inflated. Any exception is
     * logged, and the remaining attributes are skipped.
     */
    private void applyAttributeSet(AttributeSet attributeSet) {
        if (attributeSet != null) {
            try {
                TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.com_pridalio_android_paycologin_title_menu_view_style);
                int attrCount = typedArray.getIndexCount();

                for (int i = 0; i < attrCount; i++) {
                    // getIndex returns the position within the styleable array, which R.styleable
                    // names for each attribute.
                    int attr = typedArray.getIndex(i);

                    if (attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_payco_left_menu_icon) {
                        // A missing reference yields 0, which clears the background.
                        int leftDrw = typedArray.getResourceId(attr, 0);
                        leftIconLayout.setVisibility(View.VISIBLE);
                        leftIcon.setVisibility(View.VISIBLE);
                        leftIcon.setBackgroundResource(leftDrw);
                    } else if (attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_payco_right_menu_icon) {
                        int rightDrw = typedArray.getResourceId(attr, 0);
                        rightIconLayout.setVisibility(View.VISIBLE);
                        rightIcon.setVisibility(View.VISIBLE);
                        rightIcon.setBackgroundResource(rightDrw);
                    } else if (attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_payco_center_title) {
                        String title = typedArray.getString(attr);
                        centerTitleView.setVisibility(View.VISIBLE);
                        centerTitleView.setText(title);
                    } else if (attr == R.styleable.com_pridalio_android_paycologin_title_menu_view_style_payco_center_icon) {
                        int centerDrw = typedArray.getResourceId(attr, 0);
                        centerIcon.setVisibility(View.VISIBLE);
                        centerIcon.setBackgroundResource(centerDrw);
                    }
                }
                typedArray.recycle();
            } catch (Exception exception) {
                Logger.e(TAG, exception.getMessage(), exception);
            }
        }
    }


    /**
     * Register the TitleClickListener for the resource of a view.
     *
     * @param listener  - TitleClickListener instance.
     */
    public void setTitleClickListener(TitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Set the left icon button's image.
     *
     * @param resourceId - The image resource id.
     */
    public void setLeftIcon(int resourceId) {
        // The field is null only after construction with attributes in the layout editor; this
        // then does nothing.
        if (leftIcon != null) {
            leftIcon.setBackgroundResource(resourceId);
            leftIcon.setVisibility(VISIBLE);
            leftIconLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Hide the right icon button.
     */
    public void invisibleRightIconButton() {
        rightIconLayout.setVisibility(GONE);
    }

    /**
     * Show the right icon button.
     */
    public void visibleRightIconButton() { rightIconLayout.setVisibility(VISIBLE); }

    /**
     * Make the right icon layout not clickable.
     */
    public void blockEventRightButton() { rightIconLayout.setClickable(false); }

    /**
     * Set the right icon button's image.
     *
     * @param resourceId - The image resource id.
     */
    public void setRightIcon(int resourceId) {
        if (rightIcon != null) {
            // This sets the image source, while the left and center icons set the background.
            rightIcon.setImageResource(resourceId);
            rightIconLayout.setVisibility(VISIBLE);
            rightIcon.setVisibility(VISIBLE);
        }
    }

    /**
     * Hide the center title.
     */
    public void invisibleCenterTitle() { centerTitleView.setVisibility(GONE); }

    /**
     * Set the center title text.
     *
     * @param title - The text to set.
     */
    public void setCenterTitle(String title) {
        // A null title keeps the previous text and visibility.
        if (centerTitleView != null && title != null) {
            centerTitleView.setText(title);
            centerTitleView.setVisibility(VISIBLE);
        }
    }

    /**
     * Set the center icon button's image.
     *
     * @param resourceId - The image resource id.
     */
    public void setCenterIcon(int resourceId) {
        if (centerIcon != null) {
            centerIcon.setBackgroundResource(resourceId);
            centerIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the background color.
     *
     * @param uiColor - The color.
     */
    public void setBackgroundColor(String uiColor) {
        // Overloads View.setBackgroundColor(int), which still colors the outer view; this one
        // colors the inner bar. Color.parseColor takes forms like "#fc1b2a" and throws
        // IllegalArgumentException for anything it cannot parse.
        titleBarLayout.setBackgroundColor(Color.parseColor(uiColor));
    }
}
