/*
 * Bridges the AppsFire SDK into the SolteBex adapter contract for banner, interstitial and native
 * ads. Each create call registers with the shared static SDK instance and arms a timer on the
 * injected handler. That timer, or an SDK availability callback for the matching ad type, ends in
 * onVerify, which asks the SDK what it has ready and reports a load or a failure to the listener.
 * Small banners take a separate path, where the Himono view's own delegate callbacks report the
 * outcome. The mIsWaiting flag makes the first of these outcomes the only one reported, and
 * releaseMemory detaches the adapter from the shared SDK.
 */
package com.soltebex;

import android.content.Context;
import android.os.Handler;

import com.appsfire.adUnitJAR.exceptions.AFAdAlreadyDisplayedException;
import com.appsfire.adUnitJAR.sdk.AFAdSDK;
import com.appsfire.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.appsfire.adUnitJAR.sdk.AFAdSDKHimonoBannerView;
import com.appsfire.adUnitJAR.sdk.AFAdSDKHimonoBannerViewDelegate;
import com.appsfire.adUnitJAR.sdk.AFAdSDKSashimiView;
import com.appsfire.adUnitJAR.sdk.AFNativeAd;
import com.appsfire.adUnitJAR.sdkimpl.AFSDKFactory;
import com.soltebex.util.SolteBexType;
import com.soltebex.util.MNGDebugLog;
import com.soltebex.util.MNGFrame;
import com.soltebex.util.MNGPreference;
import com.soltebex.util.MNGUtils;

import java.util.HashMap;
import java.util.concurrent.TimeoutException;

/**
 * Adapter for SDK integration with AppsFire's SDK
 */
public class MNGAppsFireAdapter extends SolteBexAdapter implements AFAdSDKEventsDelegate, AFNativeAd.AFNativeAdClickListener, AFAdSDKSashimiView.AFAdSDKSashimiClickListener, AFAdSDKHimonoBannerViewDelegate {

    /**
     * The credentials are static, so every adapter instance shares them, and each new constructor
     * overwrites them with its own parameters.
     */
    private static String mMNGAPIKEY;
    private static String mMNGAPISECRET;
    /**
     * One SDK instance is shared by all adapters, which is why the callbacks below check mAdsType
     * before acting.
     */
    private static AFAdSDK mAdSdk;
    private AFAdSDKSashimiView mBanner;
    private AFNativeAd mNative;
    private MNGFrame mFrame;
    /**
     * This is a short delay in milliseconds, used when the SDK already has an ad ready, so that
     * onVerify runs almost at once instead of after the full mTimeOut.
     */
    private int mSynchronizedTime = 100;
    /**
     * Heights are in dp: a frame of 250 or more selects the extended Sashimi format at 300x250,
     * and a height of 50 or less selects the Himono banner.
     */
    private final int mSashimiFormatExtendedHeight = 250;
    private final int mAFAdSDKHimonoBannerViewHeight = 50;
    /**
     * This is set only on the Himono path and makes onVerify report a banner failure, because a
     * Himono load is reported by himonoBannerViewDidLoadAd instead.
     */
    private boolean mIsHimonoBannerRequest = false;
    private final String TAG = MNGAppsFireAdapter.class.getSimpleName();
    private Handler mHandler;
    private Runnable mRunnable;
    private AFAdSDKHimonoBannerView mSmallBnner;
    /**
     * The flag stays true until the first outcome (timer, availability callback or Himono
     * callback) is handled, and every later outcome is ignored, so listeners hear at most one load
     * or fail per request.
     */
    private boolean mIsWaiting = true;
    /**
     * The delegate added by displayInterstitial is kept here so that releaseMemory can remove it
     * from the shared SDK.
     */
    private AFAdSDKEventsDelegate mAFInterstitialListener;

    public MNGAppsFireAdapter(HashMap<String, String> parameters, Context context, Handler handler) {
        super(parameters, context);
        mMNGAPIKEY = mParameters.get("sdkToken");
        mMNGAPISECRET = mParameters.get("secretKey");

        mAdSdk = AFSDKFactory.getAFAdSDK().setAPIKey(mMNGAPIKEY).setAPISecret(mMNGAPISECRET);
        mAdSdk.prepare(mContext);

        //define a timeOut handler
        mHandler = handler;

        // The handler fires this after the scheduled delay, and onVerify then decides by what the
        // SDK has available, so a timeout still yields a load if an ad arrived in time.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                //timeout call back
                onVerify(new TimeoutException());
            }
        };
    }

    @Override
    public boolean createBanner(MNGFrame frame, MNGPreference preference) {
        //verify the api key and api secret
        if (!isValidId()) return false;
        // The caller's frame is changed in place. For example, a 320x300 frame becomes 300x250 and
        // later gets the extended format, while a null frame falls back to 320x50 and takes the
        // Himono path.
        if (frame != null) {
            if (frame.getHeight() >= mSashimiFormatExtendedHeight) {
                frame.setHeight(mSashimiFormatExtendedHeight);
                frame.setWidth(300);
            }
            mFrame = frame;
        } else {
            mFrame = new MNGFrame(320, mAFAdSDKHimonoBannerViewHeight);
        }

        //set the timeout
        checkTimeoutPriority();

        // Only a height strictly greater than 50 selects Sashimi; for example, 320x100 leads to a
        // minimal Sashimi, because 100 is below 250 in onVerify.
        if (mFrame.getHeight() > mAFAdSDKHimonoBannerViewHeight) {
            createAFSashimi();
        } else {
            createAFHimono();
        }

        return true;
    }

    /**
     * The dp frame is converted to pixels for the view, the full timeout is armed, and then the
     * load starts; the result arrives through the Himono delegate methods below or through the
     * timer, whichever comes first.
     */
    private void createAFHimono() {
        mIsHimonoBannerRequest = true;
        int appsFireWidthPix = (int) MNGUtils.convertDpToPixel(mFrame.getWidth(), mContext);
        int appsFireHeightPix = (int) MNGUtils.convertDpToPixel(mFrame.getHeight(), mContext);

        mSmallBnner = new AFAdSDKHimonoBannerView(mContext, appsFireWidthPix, appsFireHeightPix);
        mSmallBnner.setDelegate(this);

        scheduleTimer(mTimeOut);

        mSmallBnner.loadAd();
    }

    /**
     * If minimal Sashimi ads are already available, the short timer is used; otherwise the full
     * timeout runs, and onInStreamAdAvailable can end the wait earlier through onVerify.
     */
    private void createAFSashimi() {
        mAdSdk.onStart(mContext);

        //add the callback delegates
        mAdSdk.addEventsDelegate(this);

        // call the next processing
        if (mAdSdk.numberOfSashimiAdsAvailableForFormat(AFAdSDK.AFAdSDKSashimiFormat.AFAdSDKSashimiFormatMinimal) != 0) {
            scheduleTimer(mSynchronizedTime);
        } else {
            scheduleTimer(mTimeOut);
        }
    }

    /**
     * This follows the Sashimi pattern: a Sushi modal that is available and not already displaying
     * gets the short timer, and anything else waits for onModalAdAvailable or the timeout.
     */
    @Override
    public boolean createInterstitial(MNGPreference preference, boolean autoLoadInterstitial) {


        if (!isValidId()) return false;

        mAdSdk.onStart(mContext);

        //add the callback delegates
        mAdSdk.addEventsDelegate(this);

        //set the timeout
        checkTimeoutPriority();

        if (mAdSdk.isAModalAdOfTypeAvailable(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi) && !mAdSdk.isModalAdDisplayingNow()) {
            scheduleTimer(mSynchronizedTime);
        } else {
            scheduleTimer(mTimeOut);
        }

        return true;
    }

    /**
     * This follows the same pattern for native ads, where onNativeAdAvailable can resolve the wait
     * early.
     */
    @Override
    public boolean createNative(MNGPreference preference) {

        if (!isValidId()) return false;

        mAdSdk.onStart(mContext);

        //add the callback delegates
        mAdSdk.addEventsDelegate(this);

        //set the timeout
        checkTimeoutPriority();

        // Good to continue the processing : Do next step
        if (mAdSdk.numberOfNativeAdsAvailable() != 0) {
            scheduleTimer(mSynchronizedTime);
        } else {
            scheduleTimer(mTimeOut);
        }

        return true;
    }

    /**
     * This is the single resolution point for Sashimi, interstitial and native requests. The
     * exception argument only describes a failure, while success or failure is decided here by
     * asking the SDK again, so an availability callback that passes "no Ads" still reports a load
     * when an ad is ready.
     */
    private void onVerify(Exception exception) {
        if (mIsWaiting) {
            mIsWaiting = false;
            // Cancelling also nulls the handler, so no later scheduleTimer call can fire this
            // runnable again.
            cancelTimeOut();

            switch (mAdsType) {

                case SolteBexTypeBanner:
                    // A Himono request that reaches this point has not been loaded by its own
                    // delegate, so it is reported as failed.
                    if (mIsHimonoBannerRequest || mAdSdk.numberOfSashimiAdsAvailableForFormat(AFAdSDK.AFAdSDKSashimiFormat.AFAdSDKSashimiFormatMinimal) == 0) {

                        MNGDebugLog.e(TAG, exception.toString());

                        if (mBannerListener != null)
                            mBannerListener.bannerDidFail(exception);

                    } else {

                        //Good to continue the processing : Do next step
                        final int appsFireWidthPix = (int) MNGUtils.convertDpToPixel(mFrame.getWidth(), mContext);
                        final int appsFireHeightPix = (int) MNGUtils.convertDpToPixel(mFrame.getHeight(), mContext);

                        AFAdSDK.AFAdSDKSashimiFormat adSDKSashimiFormat;

                        // The format follows the height set in createBanner: below 250 dp gives
                        // minimal, and a frame clamped to exactly 250 gives extended.
                        if (mFrame.getHeight() < mSashimiFormatExtendedHeight) {
                            adSDKSashimiFormat = AFAdSDK.AFAdSDKSashimiFormat.AFAdSDKSashimiFormatMinimal;
                        } else {
                            adSDKSashimiFormat = AFAdSDK.AFAdSDKSashimiFormat.AFAdSDKSashimiFormatExtended;
                        }

                        // The size provider returns the pixel size computed above, captured as
                        // final locals.
                        mBanner = mAdSdk.sashimiViewForFormat(adSDKSashimiFormat, new AFAdSDK.AFAdSizeProvider() {
                            @Override
                            public AFAdSDK.AFAdSize provideSize() {
                                AFAdSDK.AFAdSize size = new AFAdSDK.AFAdSize();
                                size.width = appsFireWidthPix;
                                size.height = appsFireHeightPix;
                                return size;
                            }
                        }, mContext);

                        mBanner.setOnClickListener(this);

                        if (mBannerListener != null)
                            mBannerListener.bannerDidLoad(mBanner);
                    }
                    break;
                case SolteBexTypeInterstitial:

                    if (!mAdSdk.isAModalAdOfTypeAvailable(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi) || mAdSdk.isModalAdDisplayingNow()) {

                        if (mInterstitialListener != null) {
                            MNGDebugLog.e(TAG, exception.toString());
                            mInterstitialListener.interstitialDidFail(exception);
                        }

                    } else {
                        if (mInterstitialListener != null)
                            mInterstitialListener.interstitialDidLoad();
                    }

                    break;

                case SolteBexTypeNative:
                    if (mAdSdk.numberOfNativeAdsAvailable() == 0) {
                        MNGDebugLog.e(TAG, exception.toString());
                        if (mNativeListener != null)
                            mNativeListener.nativeObjectDidFail(exception);
                    } else {
                        mNative = mAdSdk.nativeAd(mContext); //keep it in memory, it is used at the adapter destruction

                        mNative.setOnClickListener(this);

                        if (mNativeListener != null) {
                            MNGNativeObject mngNativeObject = new MNGNativeObject(mNative, mContext);
                            mNativeListener.nativeObjectDidLoad(mngNativeObject);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Clearing mIsWaiting first turns any timer or SDK callback that still arrives into a no-op.
     * The shared SDK is then detached from this adapter's context and delegates, including the
     * interstitial delegate, before the timer is cancelled and the base class releases its own
     * state.
     */
    @Override
    public void releaseMemory() {

        mIsWaiting = false;

        if (mBanner != null) {
            mAdSdk.releaseSashimiView(mBanner);
            mBanner = null;
        }

        if (mSmallBnner != null) {
            mSmallBnner = null;
        }

        if (mNative != null) {
            mNative.registerViewForInteraction(null);
            mNative = null;
        }

        mAdSdk.cancelAllPendingAdRequests(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi);
        mAdSdk.unRegisterContext(mContext);
        mAdSdk.removeEventsDelegate(this);

        if (mAFInterstitialListener != null)
            mAdSdk.removeEventsDelegate(mAFInterstitialListener);

        mAdSdk.onStop();
        cancelTimeOut();
        super.releaseMemory();
    }

    /**
     * Nulling the handler and runnable makes the timer usable once per adapter, since after this
     * scheduleTimer does nothing.
     */
    private void cancelTimeOut() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
            mRunnable = null;
        }
    }

    /**
     * This does nothing when no handler was given or after cancelTimeOut has run.
     */
    private void scheduleTimer(int timeOut) {
        if (mHandler != null) mHandler.postDelayed(mRunnable, timeOut);
    }

    /**
     * The method returns true only when a Sushi modal is available and the request does not throw
     * AFAdAlreadyDisplayedException. On success, a separate delegate is added that forwards only
     * modal clicks and the pre-dismiss event to this adapter's listeners.
     */
    @Override
    public boolean displayInterstitial() {

        boolean result = false;

        if (mAdSdk.isAModalAdOfTypeAvailable(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi)) {

            try {
                mAdSdk.requestModalAd(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi, mContext);
                mAFInterstitialListener = new AFAdSDKEventsDelegate() {
                    @Override
                    public void onEngageSDKInitialized() {

                    }

                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onModalAdAvailable() {

                    }

                    @Override
                    public void onNativeAdAvailable() {

                    }

                    @Override
                    public void onInStreamAdAvailable() {

                    }

                    @Override
                    public void onModalAdDisplayed() {

                    }

                    @Override
                    public void onLeaveApplication() {

                    }

                    @Override
                    public void onModalAdClicked() {
                        onAdClicked();
                    }

                    @Override
                    public void onNativeAdClicked() {

                    }

                    @Override
                    public void onInStreamAdClicked() {

                    }

                    @Override
                    public void onModalAdFailedToDisplay(AFAdSDK.AFAdSDKError afAdSDKError) {

                    }

                    @Override
                    public void onModalAdDismissed() {

                    }

                    @Override
                    public void onAdUnitInitialized() {

                    }

                    @Override
                    public void onModalAdPreDisplay() {

                    }

                    @Override
                    public void onModalAdPreDismiss() {
                        if (mInterstitialListener != null)
                            mInterstitialListener.interstitialDisappear();
                    }
                };
                mAdSdk.addEventsDelegate(mAFInterstitialListener);
                result = true;
            } catch (AFAdAlreadyDisplayedException e) {
                MNGDebugLog.e(TAG, e.toString());
            }

        }

        return result;
    }

    @Override
    public boolean isInterstitialReady() {

        return mAdSdk != null ? mAdSdk.isAModalAdOfTypeAvailable(AFAdSDK.AFAdSDKModalType.AFAdSDKModalTypeSushi) : false;

    }

    /**
     * Both the key and the secret must be non-null and non-empty; otherwise every create method
     * returns false before touching the SDK.
     */
    private boolean isValidId() {

        if (mMNGAPIKEY == null || mMNGAPIKEY.equals("") || mMNGAPISECRET == null || mMNGAPISECRET.equals("")) {
            MNGDebugLog.e(TAG, "verify your ids");
            return false;
        }

        return true;
    }

    @Override
    public void onAdUnitInitialized() {

    }

    @Override
    public void onModalAdPreDisplay() {

    }

    @Override
    public void onModalAdPreDismiss() {

    }

    @Override
    public void onModalAdClicked() {

    }

    @Override
    public void onLeaveApplication() {

    }

    @Override
    public void onEngageSDKInitialized() {

    }

    @Override
    public void onAdsLoaded() {

    }

    /**
     * Because the SDK instance is shared, each availability callback acts only when this adapter's
     * request type matches, and a banner request reacts to the in-stream event.
     */
    @Override
    public void onInStreamAdAvailable() {
        if (mAdsType == SolteBexType.SolteBexTypeBanner) onVerify(new Exception("no Ads"));
    }

    @Override
    public void onModalAdAvailable() {
        if (mAdsType == SolteBexType.SolteBexTypeInterstitial)
            onVerify(new Exception("no Ads"));
    }

    @Override
    public void onNativeAdAvailable() {
        if (mAdsType == SolteBexType.SolteBexTypeNative) onVerify(new Exception("no Ads"));
    }

    @Override
    public void onNativeAdClicked() {

    }

    @Override
    public void onInStreamAdClicked() {

    }

    @Override
    public void onSashimiClicked(AFAdSDKSashimiView sashimiView) {
        onAdClicked();
    }

    @Override
    public void onNativeAdClicked(AFNativeAd nativeAd) {
        onAdClicked();
    }

    @Override
    public void onModalAdFailedToDisplay(AFAdSDK.AFAdSDKError afAdSDKError) {

    }

    @Override
    public void onModalAdDisplayed() {

    }

    @Override
    public void onModalAdDismissed() {

    }

    private void onAdClicked() {
        if (mClickListener != null)
            mClickListener.onAdClicked();
    }

    /**
     * Like onVerify, this is guarded by mIsWaiting, so a failure arriving after the timeout has
     * already fired is ignored; the message is logged only when a listener exists.
     */
    @Override
    public void himonoBannerViewDidFailToLoadAd(AFAdSDKHimonoBannerView afAdSDKHimonoBannerView, String message) {
        if (mIsWaiting) {
            mIsWaiting = false;
            cancelTimeOut();
            if (mBannerListener != null) {
                MNGDebugLog.e(TAG, message);
                mBannerListener.bannerDidFail(new Exception(message));
            }
        }
    }

    /**
     * The first outcome wins here too, and the view is handed over only if it is not already
     * inside a parent view.
     */
    @Override
    public void himonoBannerViewDidLoadAd(AFAdSDKHimonoBannerView afAdSDKHimonoBannerView) {
        if (mIsWaiting) {
            mIsWaiting = false;
            cancelTimeOut();

            if (mBannerListener != null && mSmallBnner.getParent() == null)
                mBannerListener.bannerDidLoad(mSmallBnner);
        }
    }

    @Override
    public void himonoBannerViewDidRecordClick(AFAdSDKHimonoBannerView afAdSDKHimonoBannerView) {
        onAdClicked();
    }
}
