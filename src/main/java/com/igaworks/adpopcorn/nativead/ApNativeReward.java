/*
 * A FrameLayout that fetches one reward native ad from a server, fills host-supplied child views
 * with it, reports an impression once the view is seen, and on tap asks the server to join the
 * campaign and opens the returned redirect. The host calls setViewBinder after the child views
 * exist, then loadAd. loadAd and joinCampaign send through one shared HttpRequester with this view
 * as listener, and onNetResponseListener routes each reply by its request code to
 * handleLoadResponse or handleJoinResponse. A successful load renders the ad, resets
 * impressionSent and registers layout and scroll listeners, which the first passing visibility
 * check removes again; destroy also detaches them.
 */
package com.igaworks.adpopcorn.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.IgawAdpopcorn;
import com.igaworks.adpopcorn.IgawAdpopcornExtension;
import com.igaworks.adpopcorn.activity.popup.PopupDialogs;
import com.igaworks.adpopcorn.cores.CoreManager;
import com.igaworks.adpopcorn.cores.common.CommonUtils;
import com.igaworks.adpopcorn.cores.common.ImageDownloader;
import com.igaworks.adpopcorn.cores.common.NetworkUtils;
import com.igaworks.adpopcorn.cores.common.SdkLog;
import com.igaworks.adpopcorn.cores.common.TextResources;
import com.igaworks.adpopcorn.cores.model.NativeCampaign;
import com.igaworks.adpopcorn.cores.model.NetworkResponse;
import com.igaworks.adpopcorn.cores.network.HttpRequester;
import com.igaworks.adpopcorn.cores.parser.CampaignParser;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ApNativeReward extends FrameLayout implements View.OnClickListener, HttpRequester.ResponseListener {

    /**
     * Lets the layout and scroll listeners call checkImpression only until one impression is
     * recorded; it is reset to false on each successful load and in destroy.
     */
    private boolean impressionSent = false;

    /**
     * A weak reference does not stop the context from being collected; get() then returns null,
     * and the exceptions that follow are absorbed by the try blocks around each use.
     */
    private WeakReference<Context> contextRef;
    /**
     * Created lazily by whichever of loadAd or joinCampaign runs first, then reused for both
     * requests.
     */
    private HttpRequester requestSender;

    /**
     * Set by handleLoadResponse; null when the server answered with Result true but the parser
     * found no campaign.
     */
    private NativeCampaign campaign;
    /**
     * Loaded in loadAd. The tap listener is installed only in renderAd, which follows a load, so
     * the join path and its dialogs can read these texts.
     */
    private TextResources campaignInfo;

    /**
     * At most one result dialog exists at a time, because showResultDialog dismisses the previous
     * one before creating another.
     */
    private PopupDialogs.MessageDialog feedDialog;
    private PopupDialogs.LoadingDialog loadingDialog;

    private TextView titleView;
    private TextView descView;
    private TextView ctaView;
    private TextView rewardView;

    private ImageView iconImageView;
    private ImageView mainImageView;

    private View openOfferwallView;

    private ApNativeRewardViewBinder viewBinder;
    private ApNativeRewardEventListener eventListener;

    /**
     * Selects which opener offerwallClickListener calls; any value outside OfferwallType falls
     * back to the base offerwall.
     */
    private int offerwallType = OfferwallType.BASE_OFFERWALL;

    /**
     * Values accepted by setOpenOfferwallType.
     */
    public class OfferwallType {
        public static final int BASE_OFFERWALL = 0;
        public static final int FEED_OFFERWALL = 1;
        public static final int BASE_LEGACY_OFFERWALL = 2;
        public static final int FEED_LEGACY_OFFERWALL = 3;
    }

    public ApNativeReward(Context context) {
        super(context);
        contextRef = new WeakReference<Context>(context);
    }

    public ApNativeReward(Context context, AttributeSet attrs) {
        super(context, attrs);
        contextRef = new WeakReference<Context>(context);
    }

    public void setOpenOfferwallType(int type) {
        this.offerwallType = type;
    }

    public void setNativeRewardEventListener(ApNativeRewardEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Each child is looked up only when its id is nonzero, so zero marks a slot as unused.
     * findViewById searches this view's hierarchy at call time, so the children must already be
     * attached; an id that is not found leaves the field null and renderAd skips that slot.
     */
    public void setViewBinder(ApNativeRewardViewBinder viewBinder) {
        this.viewBinder = viewBinder;

        if (viewBinder.titleId != 0) {
            titleView = (TextView) findViewById(viewBinder.titleId);
        }

        if (viewBinder.descId != 0) {
            descView = (TextView) findViewById(viewBinder.descId);
        }

        if (viewBinder.mainImageId != 0) {
            mainImageView = (ImageView) findViewById(viewBinder.mainImageId);
        }

        if (viewBinder.iconImageId != 0) {
            iconImageView = (ImageView) findViewById(viewBinder.iconImageId);
        }

        if (viewBinder.rewardViewId != 0) {
            rewardView = (TextView) findViewById(viewBinder.rewardViewId);
        }

        if (viewBinder.ctaViewId != 0) {
            ctaView = (TextView) findViewById(viewBinder.ctaViewId);
        }

        if (viewBinder.openOfferwallViewId != 0) {
            openOfferwallView = findViewById(viewBinder.openOfferwallViewId);
        }
    }

    /**
     * The context is cast to Activity; if it is not one, or has been collected, the exception is
     * swallowed and no dialog appears. The dialog is not cancelable, so it stays until
     * dismissLoadingDialog runs from handleJoinResponse or showResultDialog.
     */
    private void showLoadingDialog() {
        try {
            boolean isFinishing = ((Activity) contextRef.get()).isFinishing();
            if (isFinishing) {
                return;
            }

            loadingDialog = new PopupDialogs.LoadingDialog(contextRef.get(), PopupDialogs.getDialogTheme(contextRef.get()));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        } catch (Exception ignored) {}
    }

    /**
     * Branches run in order: a timeout reports error 5000, a null or empty body returns without
     * any callback, and anything else is parsed as JSON. Missing keys keep their defaults, so a
     * body without "Result" counts as a failure and reports code 0 with an empty message.
     */
    private void handleLoadResponse(NetworkResponse response) {
        try {
            if (response != null && response.isTimeout()) {
                SdkLog.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd timeout", 3);

                if (eventListener == null) {
                    return;
                }

                eventListener.onNativeAdLoadFailed(new ApNativeRewardError(5000, "Server Timeout"));
            }else if(response == null || response.getResult().length() <= 0){
                return;
            }else{
                SdkLog.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd return string = " + response.getResult(), 3);

                String resultMsg = "";

                boolean result = false;
                int resultCode = 0;

                // Malformed JSON throws here and is reported through the outer catch as error
                // 9999.
                JSONObject itemJSONObject = new JSONObject(response.getResult());

                if(itemJSONObject.has("Result")){
                    result = itemJSONObject.getBoolean("Result");
                }

                if(itemJSONObject.has("ResultCode")){
                    resultCode = itemJSONObject.getInt("ResultCode");
                }

                if(itemJSONObject.has("ResultMsg")){
                    resultMsg = itemJSONObject.getString("ResultMsg");
                }

                if(result == false){
                    if(eventListener == null) {
                        return;
                    }

                    eventListener.onNativeAdLoadFailed(new ApNativeRewardError(resultCode, resultMsg));

                }else{
                    SdkLog.log(contextRef.get(), "ApNativeReward", "callbackLoadNativeAd success", 3);

                    // The whole body is parsed again into a campaign; the flags above were only
                    // read to decide success.
                    campaign = CampaignParser.parseCampaign(response.getResult());

                    if (campaign == null) {
                        SdkLog.log(contextRef.get(),  "ApNativeReward", "callbackLoadNativeAd success, but no Ad", 3);

                        // An earlier ad may still be shown; without a campaign a tap must not join.
                        setOnClickListener(null);

                        if (eventListener == null) {
                            return;
                        }

                        eventListener.onNativeAdLoadFailed(new ApNativeRewardError(1000, "Can not find available campaign"));
                        return;

                    } else {
                        // Rendering comes before the flag reset and the listener registration, so
                        // visibility checks start only once the views are filled.
                        renderAd();

                        impressionSent = false;
                    }

                    try {

                        // If registration fails the exception is ignored, and no impression is
                        // reported for this load.
                        getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
                    } catch (Exception ignored) {}

                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception from parsing or from the steps above ends as error 9999.
            if (eventListener != null) {
                eventListener.onNativeAdLoadFailed(new ApNativeRewardError(9999, "Unknown exception"));
                return;
            }
        }
    }

    /**
     * Both dialogs are cleared first, so the result dialog is the only one left on screen. Its
     * button only dismisses it, orientation comes from isLandscape, and a failure to build or show
     * it is swallowed.
     */
    private void showResultDialog(String title, String message) {
        dismissLoadingDialog();
        dismissResultDialog();

        String imgBtnUrl = campaignInfo.buttonImageUrl;
        try {
            feedDialog = new PopupDialogs.MessageDialog(contextRef.get(), PopupDialogs.getDialogTheme(contextRef.get()), title, message, -1, imgBtnUrl, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissResultDialog();

                }
            }, isLandscape(contextRef.get()), false);
            feedDialog.setCancelable(false);
            feedDialog.setCanceledOnTouchOutside(false);
            feedDialog.show();
        } catch (Exception ignored) {}
    }

    /**
     * Returns true only when the context is an Activity whose configuration reports landscape; a
     * null context, a non-Activity or any exception gives false.
     */
    private boolean isLandscape(Context context) {
        try {
            Configuration config = ((Activity) context).getResources().getConfiguration();

            if (config != null) {
                if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    return true;

                }
            }

        } catch (Exception ex) {
        }

        return false;
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * A successful join with a working redirect opens a VIEW intent and returns without a dialog;
     * every other outcome ends in one showResultDialog. For example, a timeout gives errorTitle
     * with networkErrorMessage, an empty body gives errorTitle with unknownErrorMessage, Result
     * false with code 1000 gives noticeTitle with campaignUnavailableMessage, and Result false
     * with code 42 shows the server's ResultMsg.
     */
    private void handleJoinResponse(NetworkResponse response) {
        try {
            dismissLoadingDialog();

            String title = "";
            String msg = "";

            if (response != null && response.isTimeout()) {
                title = campaignInfo.errorTitle;
                msg = campaignInfo.networkErrorMessage;

            } else {
                if (response != null && response.getResult().length() > 0) {
                    try {
                        SdkLog.log(contextRef.get(), "ApNativeReward", "callbackJoinNativeAd result = " + response.getResult(), 3);

                        JSONObject joinResultObj = new JSONObject(response.getResult());
                        // Unlike the load path, these getters throw JSONException when a key is
                        // missing, so an incomplete body ends in the network-error message below.
                        boolean result = joinResultObj.getBoolean("Result");
                        String resultMsg = joinResultObj.getString("ResultMsg");
                        int resultCode = joinResultObj.getInt("ResultCode");

                        String redirectUrl = "";

                        // An absent key or an explicit JSON null keeps the default value.
                        if (joinResultObj.has("RedirectURL") && !joinResultObj.isNull("RedirectURL")) {
                            redirectUrl = joinResultObj.getString("RedirectURL");

                        }

                        if (result == true) {
                            SdkLog.log(contextRef.get(), "ApNativeReward", "callbackJoinNativeAd success, redirectURL = " + redirectUrl, 3);

                            // The loading dialog was already dismissed at the top; the field is
                            // null by now, so this call does nothing.
                            dismissLoadingDialog();

                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(Uri.parse(redirectUrl));

                            try {
                                // If startActivity throws, for example ActivityNotFoundException
                                // when no app handles the URI, control falls through to a notice
                                // dialog with openBrowserErrorMessage.
                                contextRef.get().startActivity(intent);
                                return;

                            } catch (Exception e) {
                                title = campaignInfo.noticeTitle;
                                msg = campaignInfo.openBrowserErrorMessage;

                            }

                        } else {
                            // Codes 999 and 1000 both use the local unavailable text instead of
                            // the server's message.
                            if (resultCode == 999 || resultCode == 1000) {
                                title = campaignInfo.noticeTitle;
                                msg = campaignInfo.campaignUnavailableMessage;

                            } else {
                                title = campaignInfo.noticeTitle;
                                msg = resultMsg;
                            }

                        }

                        showResultDialog(title, msg);
                        return;
                    } catch (JSONException ex) {
                        title = campaignInfo.errorTitle;
                        msg = campaignInfo.networkErrorMessage;

                    }

                } else {
                    title = campaignInfo.errorTitle;
                    msg = campaignInfo.unknownErrorMessage;

                }

            }

            showResultDialog(title, msg);

        } catch (Exception ex) {
            ex.printStackTrace();

            // Any exception not caught above still ends in the generic unknown-error dialog.
            showResultDialog(campaignInfo.errorTitle, campaignInfo.unknownErrorMessage);

        }

    }

    /**
     * The reference is cleared only when the dialog is showing; a hidden dialog keeps its
     * reference until the next showResultDialog replaces it.
     */
    private void dismissResultDialog() {
        if (feedDialog != null && feedDialog.isShowing()) {
            feedDialog.dismiss();
            feedDialog = null;
        }
    }

    /**
     * The loading dialog is shown before the request so it covers the wait. The reply returns with
     * request code 1 and goes to handleJoinResponse. onClicked and click tracking fire right after
     * sending, before any reply, whatever the join outcome.
     */
    private void joinCampaign() {
        try {
            SdkLog.log(contextRef.get(), "ApNativeReward", "Native View joinCampaign", 3);

            showLoadingDialog();

            if (requestSender == null) {
                requestSender = new HttpRequester(contextRef.get());
            }

            JSONObject body = new JSONObject();
            // A null campaign throws here, and the catch below shows a network-error dialog, which
            // also dismisses the loading dialog.
            body.put("auth", campaign.getAuth());
            body.put("network", NetworkUtils.getNetworkType(contextRef.get()));
            body.put("channel_code", 4);

            // The same staging flag selects the endpoint in loadAd.
            if (CoreManager.useStagingServer) {
                requestSender.sendJsonRequest(1, "https://api-staging.rewards.example/v1/sdk/media/joincampaign", body, ApNativeReward.this);

            } else {
                requestSender.sendJsonRequest(1, "https://api.rewards.example/v1/sdk/media/joincampaign", body, ApNativeReward.this);

            }

            // 이벤트 콜백.
            if (eventListener != null) {
                eventListener.onClicked();
            }

            // 클릭 이벤트 기록.
            if (campaign != null) {
                CoreManager.getInstance(contextRef.get()).trackEvent("click_native_ad", campaign.getCampaignKey());

            }

        } catch (Exception ex) {
            showResultDialog(campaignInfo.errorTitle, campaignInfo.networkErrorMessage);
        }
    }

    /**
     * Only slots that setViewBinder found are filled. Text is set at once, while images are
     * downloaded and become visible in their callbacks, possibly after the success callback. The
     * view is then made tappable and visible, and any exception reports error 5020 instead of
     * success.
     */
    private void renderAd() {
        try {
            if (viewBinder != null) {
                if (titleView != null) {
                    titleView.setText(campaign.getTitle());
                    titleView.setVisibility(VISIBLE);
                }

                if (descView != null) {
                    descView.setText(campaign.getDescription());
                    descView.setVisibility(VISIBLE);
                }

                if (mainImageView != null) {
                    ImageDownloader.download(contextRef.get(), campaign.getMainImageUrl(), mainImageView, 0, 0, new ImageDownloader.Callback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            mainImageView.setImageBitmap(bitmap);
                            mainImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            mainImageView.setVisibility(VISIBLE);
                        }
                    });
                }

                if (iconImageView != null) {
                    ImageDownloader.download(contextRef.get(), campaign.getIconImageUrl(), iconImageView, 0, 0, new ImageDownloader.Callback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            iconImageView.setImageBitmap(bitmap);
                            iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            iconImageView.setVisibility(VISIBLE);
                        }
                    });
                }

                if (rewardView != null) {
                    rewardView.setText(campaign.getReward());
                    rewardView.setVisibility(VISIBLE);
                }

                if (ctaView != null) {
                    // Server CTA text wins; otherwise a text is derived from the CTA type and the
                    // loaded text resources.
                    if (CommonUtils.hasText(campaign.getCtaText())) {
                        ctaView.setText(campaign.getCtaText());
                    } else {
                        ctaView.setText(CommonUtils.getCtaText(campaignInfo, campaign.getCtaType()));
                    }
                    ctaView.setVisibility(VISIBLE);
                }

                if (openOfferwallView != null) {
                    // This child gets its own listener, so a tap on it opens the offerwall and
                    // does not reach this view's join handler.
                    openOfferwallView.setOnClickListener(offerwallClickListener);
                    openOfferwallView.setVisibility(VISIBLE);
                }
            }

            // The whole view becomes the tap target for joining; a later load that finds no
            // campaign clears it again.
            setOnClickListener(this);

            // 로드 성공 콜백.
            if (eventListener != null) {
                eventListener.onNativeAdLoadSuccess();
            }

            setVisibility(VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();

            ApNativeRewardError adError = new ApNativeRewardError(5020, "Rendering exception");
            if (eventListener != null) {
                eventListener.onNativeAdLoadFailed(adError);
            }

        }

    }

    /**
     * Records an impression when CommonUtils reports the view visible. If the check throws, the
     * impression is recorded anyway, so an error counts as visible.
     */
    private void checkImpression() {
        try {
            if (CommonUtils.isViewVisible(this)) {
                recordImpression();

            }

        } catch (Exception ex) {
            recordImpression();


        }
    }

    /**
     * The flag is set first so that listener callbacks arriving meanwhile skip the check. Both
     * listeners are then removed, the older API level using the deprecated method name, so
     * onImpression and impression tracking fire at most once per load.
     */
    private void recordImpression() {
        try {
            impressionSent = true;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }

            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);

            if (eventListener != null) {
                eventListener.onImpression();
            }

            if (campaign != null) {
                CoreManager.getInstance(contextRef.get()).trackEvent("impression_native_ad", campaign.getCampaignKey());

            }

        } catch (Exception ex) {
        }
    }

    View.OnClickListener offerwallClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // OfferwallType values map one to one onto the four openers; anything else uses the
            // base offerwall.
            if (offerwallType == OfferwallType.BASE_OFFERWALL) {
                IgawAdpopcorn.openOfferWall(contextRef.get());

            } else if (offerwallType == OfferwallType.FEED_OFFERWALL) {
                IgawAdpopcorn.openFeedOfferWall(contextRef.get());

            } else if (offerwallType == OfferwallType.BASE_LEGACY_OFFERWALL) {
                IgawAdpopcornExtension.openLegacyOfferWall(contextRef.get());

            } else if (offerwallType == OfferwallType.FEED_LEGACY_OFFERWALL) {
                IgawAdpopcornExtension.openLegacyFeedOfferWall(contextRef.get());

            } else {
                IgawAdpopcorn.openOfferWall(contextRef.get());

            }
        }
    };

    /**
     * Layout passes and scrolls both trigger the check, which covers the view becoming visible
     * through either a layout change or scrolling.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                if (!impressionSent) {
                    checkImpression();

                }
            } catch (Exception ignored) {}
        }
    };

    ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            try {
                if (!impressionSent) {
                    checkImpression();

                }
            } catch (Exception ignored) {}
        }
    };

    /**
     * Removes both visibility listeners and clears the flag, so no further impression is reported
     * until the next successful load registers the listeners again.
     */
    public void destroy() {
        try {

            impressionSent = false;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            } else {
                getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }

            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        } catch (Exception ignored) {}
    }

    /**
     * Text resources load first because rendering (CTA fallback) and the join dialogs read them.
     * The request carries code 26, which onNetResponseListener routes to handleLoadResponse; the
     * load event is tracked only while the context is alive, and any exception reports error 9999.
     */
    public void loadAd() {
        try {
            SdkLog.log(contextRef.get(), "ApNativeReward", "Native View loadAd", 3);

            campaignInfo = TextResources.getInstance();

            campaignInfo.loadTexts();

            if (requestSender == null) {
                requestSender = new HttpRequester(contextRef.get());
            }

            if (CoreManager.useStagingServer) {
                requestSender.sendRequest(26, "https://api-staging.rewards.example/v1/sdk/media/nativereward", this);

            } else {
                requestSender.sendRequest(26, "https://api.rewards.example/v1/sdk/media/nativereward", this);

            }

            // 로드 이벤트 기록.
            if (contextRef.get() != null) {
                CoreManager.getInstance(contextRef.get()).trackEvent("load_native_ad", "");

            }

        } catch (Exception ex) {
            ApNativeRewardError adError = new ApNativeRewardError(9999, "Unknown exception");
            if (eventListener != null) {
                eventListener.onNativeAdLoadFailed(adError);
            }

        }
    }

    /**
     * Installed by renderAd through setOnClickListener(this), so taps reach joinCampaign only
     * after a campaign has been rendered.
     */
    @Override
    public void onClick(View v) {
        try {
            SdkLog.log(contextRef.get(), "ApNativeReward", "Native View onClick", 3);

            joinCampaign();

        } catch (Exception ex) {}
    }

    /**
     * The request code chosen when sending tells the two replies apart; other codes are ignored
     * and exceptions are swallowed.
     */
    @Override
    public void onNetResponseListener(int requestCode, NetworkResponse response) {
        try {
            switch (requestCode) {
                case 1:
                    handleJoinResponse(response);
                    break;

                case 26:
                    handleLoadResponse(response);
                    break;
            }

        } catch (Exception ex) {
        }

    }
}
