/*
 * Wraps the Mobile Ads SDK for a game activity and manages four ad kinds: interstitial, rewarded
 * video, native and banner. Each kind keeps its progress in an int state field (none, loading,
 * success, failed). Its load method returns early when an ad is ready, or when a request started
 * less than 30 seconds ago is still marked as loading. init must run first: it stores the
 * activity, starts SDK initialization and builds the full-screen callback shared by interstitial
 * and rewarded ads, and SDK readiness then builds the banner and native loaders and schedules a
 * rewarded load. SDK calls and view changes are posted with runOnUiThread, while delayed loads run
 * on short-lived threads that sleep and then call a load method. Results reach the game through
 * the activity's JNI-named methods, such as APICloseAdJNI, APIPlayVideoOkJNI and
 * APIShowBannerAdOkJNI.
 */
package com.dallerel.TileMaster;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * One instance serves one activity, and the load and show paths dereference m_activity, so init
 * has to be called before them.
 */
public class AdmobAndroid {
    /**
     * Set by init; in this class it is only written to the log.
     */
    private boolean     DEBUG       = false;
    private static final String TAG = "xqgeAdmobSDK";

    /**
     * The native ad view currently added to the activity's content. showNativeAdP replaces it and
     * hideNativeAdsP removes it.
     */
    private NativeAdView adView = null;

    // ad状态枚举
    private final static int State_Load_None = 0;
    /**
     * Loading: a request was sent at the time held in the matching mLoad...Time field, and a
     * repeat request is refused until 30 seconds have passed.
     */
    private final static int State_Load_Ing  = 1;
    /**
     * Success: an ad is held and ready, and each load method returns at once in this state.
     */
    private final static int State_Load_Success = 2;
    /**
     * Failed is set by the native, rewarded and banner failure callbacks, while a failed
     * interstitial goes back to None. Load methods treat Failed like None and send a new request.
     */
    private final static int State_Load_Failed  = 3;
    /**
     * Each state goes to Ing in its load method, then to Success or a failure value in the SDK
     * callback, and back to None when the ad is dismissed, shown, closed or hidden.
     */
    private         int State_LoadInterstitial_Static = State_Load_None ;
    private         int State_LoadRewardVideo = State_Load_None;
    private         int State_LoadNativeAd = State_Load_None;
    private         int State_LoadBannerAd = State_Load_None;
    /**
     * Counts failed loads since the last success or reset. A failure schedules a 10-second retry
     * only while the count is below 5, so a chain of failures stops after five requests.
     */
    private         int m_nInterstitialErrorCount = 0;
    private         int m_nRewardVideoErrorCount = 0;
    /**
     * Set by onDestroy. Only the 10-second retry threads read it, and they quit instead of
     * reloading when it is true.
     */
    private         boolean m_bStop = false;

    // 广告单元ID
    private FullScreenContentCallback fullScreenContentCallback = null;
    private static final String Interstitial_Ad_Unit_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID";
    private static final String RewardVideo_Ad_Unit_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/REWARDED_AD_UNIT_ID";
    private static final String Native_Ad_Unit_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/NATIVE_AD_UNIT_ID";
    private static final String Banner_Ad_Unit_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID";

    /**
     * Set when a load succeeds and cleared on failure or dismissal. showADInterstitial does
     * nothing while it is null.
     */
    private InterstitialAd mInterstitialAd = null;
    private RewardedAd     mRewardedAd     = null;
    /**
     * The latest delivered native ad. It is destroyed when a newer one arrives, on hide and in
     * onDestroy, and it is nulled when a new load starts.
     */
    private NativeAd m_nativeAd = null;
    /**
     * Built once in initNative and reused by every loadNativeAd. It stays null until SDK
     * initialization completes.
     */
    private AdLoader m_nativeAdLoader = null;

    // 横幅广告
    private AdView   m_bannerAd      = null;

    // 加载广告开始时间
    private long mLoadRewardVideoTime = 0;
    /**
     * Start times in milliseconds of the last request per kind, compared against the 30-second
     * throttle.
     */
    private long mLoadInterstitialTime = 0;
    private long mLoadNativeTime = 0;
    private long mLoadBannerTime = 0;
    
    /**
     * True from the moment a rewarded ad is shown until its dismissal.
     */
    private boolean m_bShowRewardedAd = false;
    /**
     * Set only by onUserEarnedReward during the current showing, and read on dismissal to decide
     * whether the game is told the reward was earned.
     */
    private boolean m_bShowRewardedAdOk = false;
    /**
     * True from showADInterstitial until dismissal, so the shared callback knows an interstitial
     * was on screen.
     */
    private boolean m_bShowInterstitialAd = false;
    private  GameActivity  m_activity=null;
    /**
     * Placement for the banner along the bottom edge of the screen, rebuilt on each show.
     */
    FrameLayout.LayoutParams m_bannerParams=null;
    /**
     * True while the banner view is attached. It gates hideBannerView, and it decides whether a
     * later banner load reports APIShowBannerAdOkJNI again.
     */
    boolean m_bannerAdsInited=false;
    /**
     * True after a native view has been added. It is cleared at the start of every showNativeAdP
     * and by hideNativeAd.
     */
    boolean m_nativeAdsInited=false;
    FrameLayout.LayoutParams m_nativeParams=null;

    /**
     * Resets the counters and flags, including m_bStop, so the delayed retries work again when
     * init runs after onDestroy.
     */
    public void init(GameActivity activity, boolean bDebug){
        this.m_activity = activity;
        this.DEBUG   = bDebug;
        m_nInterstitialErrorCount = 0;
        m_nRewardVideoErrorCount = 0;
        m_bannerAdsInited = false;
        m_nativeAdsInited = false;
        m_bShowRewardedAdOk = false;
        m_bStop = false;

        Log.d(TAG, "init bDebug "+DEBUG);

        // 初始化SDK
        MobileAds.initialize(m_activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // The banner and native loaders need a ready SDK, so they are built here rather
                // than in init. The rewarded load waits one more second on a background thread,
                // and no interstitial is loaded until a caller asks for one.
                Log.d(TAG, "MobileAds initialize OK");
                initBanner();
                initNative();
                loadADRewardVideoThread();
            }
        });

        // 全屏广告显示结果绑定
        fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Log.d(TAG, "onAdShowedFullScreenContent");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Log.d(TAG, "onAdDismissedFullScreenContent");
                // Dismissal drops the shown ad object and sets the state to None, so the next load
                // request fetches a fresh ad instead of returning early on Success.
                if( m_bShowInterstitialAd ){
                    mInterstitialAd = null;
                    m_bShowInterstitialAd = false;
                    State_LoadInterstitial_Static = State_Load_None;
                    m_activity.APICloseAdJNI();
                }
                if( m_bShowRewardedAd ){
                    mRewardedAd = null;
                    m_bShowRewardedAd = false;
                    State_LoadRewardVideo = State_Load_None;
                    // The reward is reported only on dismissal, and only if the reward listener
                    // set the flag during this showing. Closing the video early produces no
                    // APIPlayVideoOkJNI call.
                    if( m_bShowRewardedAdOk ){
                        m_activity.APIPlayVideoOkJNI();
                    }
                }
            }
        };
    }

    /**
     * Builds the reusable native loader: a success listener swaps in each delivered ad, videos
     * start muted, and a failure marks the state Failed. It then sends the first request.
     */
    private void initNative() {
        Log.d(TAG, "initNative Debug: "+DEBUG);
        AdLoader.Builder builder = new AdLoader.Builder(m_activity,Native_Ad_Unit_ID);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            //监听广告加载成功事件
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The previous ad is destroyed before the reference is replaced, so no delivered
                // ad is dropped without destroy being called.
                if (m_nativeAd != null) {
                    m_nativeAd.destroy();
                }
                m_nativeAd = nativeAd;
                Log.d(TAG, "原生广告: initNative onNativeAdLoaded ok nativeAd= "+nativeAd);
                State_LoadNativeAd = State_Load_Success;
            }
        });


        //  VideoOption（native专用，video相关参数）
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions native_ad_options = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(native_ad_options);
        // No retry is scheduled on failure. A new request comes only from nativeAdEnable or
        // showNativeAd.
        m_nativeAdLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                State_LoadNativeAd = State_Load_Failed;
                Log.d(TAG, "initNative withAdListener domain:" + error.getDomain() + ",code:" + error.getCode() + ",message:" + error.getMessage());
            }
        }).build();

        loadNativeAd();
    }

    /**
     * Only the failure counters are reset here; no load is started.
     */
    public void onResume() {
        Log.d(TAG,"SDK onResume");
        m_nInterstitialErrorCount = 0;
        m_nRewardVideoErrorCount = 0;
    }

    /**
     * Only logs; no ad work pauses here.
     */
    public void onPause() {
        Log.d(TAG,"SDK onPause");
    }

    /**
     * Pending 10-second retries see the flag at their next check and stop. Only the native ad
     * object is destroyed here.
     */
    public void onDestroy() {
        Log.d(TAG,"SDK onDestroy");
        m_bStop = true;
        if(m_nativeAd != null) {
            m_nativeAd.destroy();
            m_nativeAd = null;
        }
    }

    /**
     * Same counter reset as onResume, without logging.
     */
    public void resume(){
        m_nInterstitialErrorCount = 0;
        m_nRewardVideoErrorCount = 0;
    }

    /**
     * Waits 10 seconds on a new thread and then reloads the interstitial. m_bStop is checked both
     * before and after the sleep, so an activity destroyed during the wait gets no reload, and an
     * interrupt ends the thread without reloading.
     */
    private void delay10SLoadInterstitialThread(){
        try {
            Thread thread=new Thread() {
                public void run() {
                    try {
                        Log.i(TAG, "delay10SLoadInterstitialThread Thread sleep");
                        if( m_bStop ){
                            return;
                        }
                        sleep(10000);
                        if( m_bStop ){
                            return;
                        }
                        // Calling this from the worker thread works because the method only reads
                        // and writes fields before it posts the SDK call to the UI thread.
                        loadADInterstitialStatic();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } catch (Exception e ){
            e.printStackTrace();
            Log.i(TAG, "delay10SLoadInterstitialThread err:"+e);
        }
    }

    /**
     * Example of the throttle: a request at t=0 sets Ing, a call at t=12s returns early, and a
     * call at t=31s sends a second request even if the first has not answered.
     */
    public void loadADInterstitialStatic() {
        if( State_LoadInterstitial_Static == State_Load_Success){
            return;
        }

        long currentTime = System.currentTimeMillis();
        if( State_LoadInterstitial_Static == State_Load_Ing && (currentTime-mLoadInterstitialTime)<30*1000 ){
            Log.d(TAG,"loadADInterstitialStatic time < 30");
            return;
        }

        // The time and state are set before posting, so a second call that arrives before the
        // runnable runs is already throttled.
        mLoadInterstitialTime = currentTime;
        State_LoadInterstitial_Static = State_Load_Ing;
        Log.d(TAG,"loadADInterstitialStatic State_LoadInterstitial_Static = State_Load_Ing");

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    Log.d(TAG,"loadADInterstitialStatic loadAd");
                    InterstitialAd.load(m_activity, Interstitial_Ad_Unit_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            mInterstitialAd = ad;
                            // Attaching the shared callback is what routes dismissal to the
                            // handler built in init.
                            mInterstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                            Log.d(TAG,"InterstitialAd onAdLoaded:"+ad.getResponseInfo().getMediationAdapterClassName());
                            State_LoadInterstitial_Static = State_Load_Success;
                            m_nInterstitialErrorCount = 0;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // A failed interstitial goes back to None rather than Failed; the load
                            // methods treat both the same way.
                            State_LoadInterstitial_Static = State_Load_None;
                            mInterstitialAd = null;
                            m_nInterstitialErrorCount++;
                            // Example: failures one through four raise the count to 1..4 and each
                            // schedules a retry, while the fifth failure raises it to 5 and no
                            // retry is scheduled.
                            if (m_nInterstitialErrorCount<5) {
                                delay10SLoadInterstitialThread();
                            }
                            Log.d(TAG,"InterstitialAd FailedToLoad:"+adError);
                        }
                    });
                }catch(Exception e){
                    Log.e(TAG,"loadADInterstitialStatic", e);
                }
            }
        });
    }

    /**
     * The null check runs on the caller's thread. The state is checked again on the UI thread,
     * where loads and dismissals change it.
     */
    public void showADInterstitial(){
        Log.d(TAG,"showADInterstitial");
        if(mInterstitialAd == null){
            return;
        }
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(State_LoadInterstitial_Static==State_Load_Success) {
                        Log.d(TAG,"showADInterstitial show");
                        // The flag is set before show so the dismissal handler knows which ad type
                        // closed.
                        m_bShowInterstitialAd = true;
                        mInterstitialAd.show(m_activity);
                        // The state drops to None at once, so interstitialEnable reports false
                        // while the ad is on screen. mInterstitialAd itself stays set until
                        // dismissal.
                        State_LoadInterstitial_Static=State_Load_None;
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }catch(Exception e){
                    Log.e(TAG,"showADInterstitial", e);
                }
            }
        });
    }

    /**
     * A pure query; unlike the native and banner checks, it starts no load.
     */
    public boolean interstitialEnable(){
        Log.d(TAG,"interstitialEnable State_LoadInterstitial_Static:"+State_LoadInterstitial_Static+" == State_Load_Success:"+ State_Load_Success);
        if( State_LoadInterstitial_Static == State_Load_Success){
            Log.d(TAG,"interstitialEnable true");
            return true;
        }
        Log.d(TAG,"interstitialEnable false");
        return false;
    }

    /**
     * Uses the same Success early return and 30-second throttle as loadADInterstitialStatic.
     */
    public void loadADRewardVideo(){
        Log.d(TAG,"loadADRewardVideo State_LoadRewardVideo = " + State_LoadRewardVideo+" State_Load_Ing = "+ State_Load_Ing);
        if( State_LoadRewardVideo == State_Load_Success){
            return;
        }

        long currentTime = System.currentTimeMillis();
        if( State_LoadRewardVideo == State_Load_Ing && (currentTime-mLoadRewardVideoTime)<30*1000 ){
            Log.d(TAG,"loadADRewardVideo time < 30");
            return;
        }
        // Stamped before posting for the same reason as the interstitial path.
        mLoadRewardVideoTime = currentTime;
        State_LoadRewardVideo = State_Load_Ing;

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedAd.load(m_activity, RewardVideo_Ad_Unit_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        super.onAdLoaded(ad);
                        mRewardedAd = ad;
                        // Gives rewarded ads the same dismissal handler as interstitials.
                        mRewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                        State_LoadRewardVideo = State_Load_Success;
                        m_nRewardVideoErrorCount = 0;
                        Log.d(TAG,"ADRewardVideo load ok:"+ad.getResponseInfo().getMediationAdapterClassName());
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        mRewardedAd = null;
                        State_LoadRewardVideo = State_Load_Failed;
                        // The count logged here is the value before this failure is added.
                        Log.d(TAG,"ADRewardVideo load Failed count:"+m_nRewardVideoErrorCount + ":" + adError);
                        m_nRewardVideoErrorCount++;
                        // Same cap as the interstitial path: the fifth failure in a row schedules
                        // no further retry.
                        if (m_nRewardVideoErrorCount<5) {
                            delay10SLoadADRewardVideoThread();
                        }
                    }
                });
            }
        });
    }

    /**
     * A one-second delayed load used by init's completion callback. Unlike the 10-second retries,
     * it does not check m_bStop.
     */
    private void loadADRewardVideoThread(){
        try {
            Thread thread=new Thread() {
                public void run() {
                    try {
                        Log.i(TAG, "loadADRewardVideo Thread sleep");
                        sleep(1000);
                        loadADRewardVideo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } catch (Exception e ){
            e.printStackTrace();
            Log.i(TAG, "loadADRewardVideo err:"+e);
        }
    }

    /**
     * A 10-second retry for rewarded video, with m_bStop checks on both sides of the sleep.
     */
    private void delay10SLoadADRewardVideoThread(){
        try {
            Thread thread=new Thread() {
                public void run() {
                    try {
                        Log.i(TAG, "loadADRewardVideo Thread sleep");
                        if( m_bStop ){
                            return;
                        }
                        sleep(10000);
                        if( m_bStop ){
                            return;
                        }
                        loadADRewardVideo();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } catch (Exception e ){
            e.printStackTrace();
            Log.i(TAG, "loadADRewardVideo err:"+e);
        }
    }

    /**
     * A one-second delayed native load started by nativeAdEnable, with no m_bStop check.
     */
    private void loadNativeADThread(){
        try {
            Thread thread=new Thread() {
                public void run() {
                    try {
                        Log.i(TAG, "loadNativeAD Thread sleep");
                        sleep(1000);
                        loadNativeAd();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } catch (Exception e ){
            e.printStackTrace();
            Log.i(TAG, "loadNativeAD Thread err:"+e);
        }
    }

    /**
     * A pure query; it starts no load.
     */
    public boolean rewardVideoEnable(){
        Log.d(TAG,"rewardVideoEnable State_LoadRewardVideo:"+State_LoadRewardVideo+" == State_Load_Success:"+State_Load_Success);
        if( State_LoadRewardVideo == State_Load_Success){
            Log.d(TAG,"rewardVideoEnable true");
            return true;
        }
        Log.d(TAG,"rewardVideoEnable false");
        return false;
    }

    /**
     * mRewardedAd is checked on the caller's thread and the state on the UI thread before showing.
     */
    public void showADRewardVideo(){
        if(mRewardedAd == null){
            return ;
        }
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (State_LoadRewardVideo == State_Load_Success) {
                    Log.d(TAG,"showADRewardVideo isLoaded ");
                    // The listener runs only when the SDK grants the reward; an ad closed early
                    // never calls it.
                    mRewardedAd.show(m_activity,new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Handle the reward.
                            m_bShowRewardedAdOk = true;
                            Log.d(TAG,"onUserEarnedReward onRewarded! currency: " + rewardItem.getType() + ",amount: " + rewardItem.getAmount());
                        }
                    });

                    // The state stays Success until dismissal, so rewardVideoEnable keeps
                    // returning true while the video plays.
                    m_bShowRewardedAd = true;
                    // Cleared so a reward from an earlier showing cannot count for this one. The
                    // reward listener fires during playback, after this line.
                    m_bShowRewardedAdOk = false;
                    // Tells the game that playback was requested. The outcome arrives through the
                    // dismissal handler.
                    m_activity.APIStartPlayVideoJNI();
                    Log.d(TAG,"showADRewardVideo:show");
                } else {
                    Log.d(TAG,"showADRewardVideo:The rewarded ad wasn't loaded yet.");
                }
            }
        });
    }

    /**
     * Returns 1 when a show has been posted and 0 when no ad is ready, in which case a load is
     * requested. A 1 does not mean the view appeared; APIShowNativeAdOkJNI reports that.
     */
    public int showNativeAd(int mx,int my,int nWidth,int nHeight){
        Log.i(TAG, "原生广告:showNativeAd");
        if (State_LoadNativeAd != State_Load_Success){
            loadNativeAd();
            return 0;
        }
        showNativeAdP(mx,my,nWidth,nHeight);
        return 1;
    }

    /**
     * Acts only when a native view was added. The flag is cleared at once, so a second call does
     * nothing.
     */
    public void hideNativeAd(){
        if( !m_nativeAdsInited ){
            return ;
        }
        Log.i(TAG, "hideNativeAd");
        m_nativeAdsInited = false;
        hideNativeAdsP();
        return ;
    }

    /**
     * When no ad is ready it returns false and also schedules a load one second later.
     */
    public boolean nativeAdEnable() {
        Log.d(TAG,"nativeAdEnable State_LoadNativeAd:"+State_LoadNativeAd+" == State_Load_Success:"+ State_Load_Success);
        if (State_LoadNativeAd == State_Load_Success){
            Log.d(TAG,"nativeAdEnable true");
            return true;
        }
        Log.d(TAG,"nativeAdEnable false");
        loadNativeADThread();
        return false;
    }

    /**
     * Places one native ad view at game coordinates. Horizontal values pass through
     * getScreenByGameX and vertical ones through getScreenByGameY before they become the size and
     * top-left margins of a FrameLayout placement.
     */
    private void showNativeAdP(int mx,int my,int nWidth,int nHeight){
        // Cleared first, so if anything below fails, hideNativeAd treats the ad as not shown.
        m_nativeAdsInited = false;
        if(State_LoadNativeAd != State_Load_Success || m_nativeAd==null ){
            Log.i(TAG, "原生广告:showNativeAdP,State_LoadNativeAd != State_Load_Success  m_nativeAd = "+m_nativeAd);
            return;
        }
        Log.i(TAG, "原生广告:showNativeAdP");
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int x = m_activity.getScreenByGameX(mx);
                    int y = m_activity.getScreenByGameY(my);
                    int nW = m_activity.getScreenByGameX(nWidth);
                    int nH = m_activity.getScreenByGameY(nHeight);

                    Log.d(TAG, "原生广告:showNativeAdP nDpi = " + m_activity.getDPI());
                    Log.d(TAG, "原生广告:showNativeAdP nWidth = " + nW);
                    Log.d(TAG, "原生广告:showNativeAdP nHeight = " + nH);
                    m_nativeParams = new FrameLayout.LayoutParams(nW, nH);
                    m_nativeParams.leftMargin = x;
                    m_nativeParams.topMargin = y;



                    // A view from an earlier show is taken out first, so only one ad stays shown.
                    if(adView != null && adView.getParent() != null){
                        ((ViewGroup) adView.getParent()).removeView(adView);
                        // The old view is destroyed as well as detached, since its replacement is
                        // built below.
                        adView.destroy();
                    }
                    // The media view is the only child, so the ad renders only its media content.
                    adView = new NativeAdView(m_activity);
                    MediaView mediaView = new MediaView(m_activity);
                    adView.addView(mediaView);
                    adView.setMediaView(mediaView);

                    Log.i(TAG,"m_nativeAd:"+m_nativeAd);
                    // The ad is bound after the media view is registered, so the view has it when
                    // it renders the ad.
                    adView.setNativeAd(m_nativeAd);

                    // The view is added on top of the existing content, offset from the top-left
                    // by the margins.
                    m_activity.addContentView(adView,m_nativeParams);

                    m_nativeAdsInited = true;
                    // Reported only after the view is actually added; an exception above skips
                    // this call.
                    m_activity.APIShowNativeAdOkJNI();
                    Log.i(TAG, "原生广告:showNativeAdP m_nativeAdsInited:"+m_nativeAdsInited);
                }catch(Exception e){
                    e.printStackTrace();
                    Log.i(TAG, "原生广告:showNativeAdP err: :"+e);
                }
            }
        });
    }

    /**
     * Uses the same early return and 30-second throttle as the other loads.
     */
    public void loadNativeAd() {
        if( State_LoadNativeAd == State_Load_Success){
            return;
        }

        long currentTime = System.currentTimeMillis();
        if( State_LoadNativeAd == State_Load_Ing && (currentTime-mLoadNativeTime)<30*1000 ){
            Log.d(TAG,"loadNativeAd time < 30");
            return;
        }

        mLoadNativeTime = currentTime;

        State_LoadNativeAd = State_Load_Ing;
        // Cleared so showNativeAdP refuses to show until the load listener delivers a new ad.
        m_nativeAd = null;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG,"nativeAd load");
                    // Before initNative has run the loader is null; the exception is caught here
                    // and the state stays Ing until the throttle lets another call through.
                    m_nativeAdLoader.loadAd(new AdRequest.Builder().build());
                } catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Destroys the ad and removes its view on the UI thread. Setting the state to None lets the
     * next nativeAdEnable or showNativeAd start a fresh load.
     */
    private void hideNativeAdsP() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(m_nativeAd != null){
                        m_nativeAd.destroy();
                        m_nativeAd = null;
                        Log.d(TAG, "原生广告: m_nativeAd.destroy");
                    }
                    ((ViewGroup) adView.getParent()).removeView(adView);
                    adView.destroy();
                    State_LoadNativeAd = State_Load_None;
                    Log.d(TAG, "原生广告: hide NativeAd");
                }catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Creates a new AdView each time it runs, including after every hideBannerView, then sizes it
     * adaptively, attaches the listener and starts loading at once.
     */
    private void initBanner() {
        AdSize adSize=getAdSize();
        Log.i(TAG, "initBanner");
        m_bannerAd = new AdView(m_activity);
        m_bannerAd.setAdSize(adSize);
        m_bannerAd.setAdUnitId(Banner_Ad_Unit_ID);

        m_bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(){
                super.onAdLoaded();
                State_LoadBannerAd = State_Load_Success;
                // When the banner is already on screen, a later load reports to the game again.
                if(m_bannerAdsInited) {
                    m_activity.APIShowBannerAdOkJNI();
                }
                Log.i(TAG,"onAdLoaded banner " + "Code to be executed when an ad finishes loading");
            }

            @Override
            public void onAdOpened(){
                Log.i(TAG,"banner " + "Code to be executed when an ad opens an overlay that");
            }

            @Override
            public void onAdClicked(){
                Log.i(TAG,"banner " + "Code to be executed when the user clicks on an ad");
            }

            @Override
            public void onAdClosed(){
                super.onAdClosed();
                // After an overlay closes, the state is None, so showBanner returns false until a
                // new load succeeds.
                State_LoadBannerAd = State_Load_None;
                Log.i(TAG,"banner " + "Code to be executed when the user is about to return");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.d(TAG, "banner FailedToLoad:" + adError);
                State_LoadBannerAd = State_Load_Failed;
            }

            @Override
            public void onAdImpression() {
                Log.d(TAG, "banner Impression");
            }
        });
        // Banner加载AD
        if(m_bannerAd != null){
            // The first banner load starts here, without the 30-second throttle, because
            // loadBannerAd is not used.
            m_bannerAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. Example: 1080 px at
     * density 2.75 gives 392.7, which truncates to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = m_activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(m_activity, adWidth);
    }

    /**
     * Returns false without starting a load when no banner is ready. True means the placement has
     * been posted, not that it succeeded.
     */
    public boolean showBanner() {
        if(State_LoadBannerAd!=State_Load_Success){
            return false;
        }
        Log.i(TAG, "showBanner State_LoadBannerAd:"+State_LoadBannerAd );
        showBannerAdP();
        return true;
    }

    /**
     * All the work happens in hideBannerView, which does nothing unless the banner is on screen.
     */
    public void hideBanner(){
        Log.i(TAG,"HideBanner:");
        hideBannerView();
    }

    /**
     * When no banner is ready it returns false and also schedules a load one second later.
     */
    public boolean bannerAdEnable(){
        Log.d(TAG,"bannerAdEnable State_LoadBannerAd:"+State_LoadBannerAd+" == State_Load_Success:"+ State_Load_Success);
        if( State_LoadBannerAd == State_Load_Success ){
            Log.d(TAG,"bannerAdEnable true");
            return true;
        }
        Log.d(TAG,"bannerAdEnable false");
        loadBannerADThread();
        return false;
    }

    /**
     * A one-second delayed banner load with no m_bStop check.
     */
    private void loadBannerADThread(){
        try {
            Thread thread=new Thread() {
                public void run() {
                    try {
                        Log.i(TAG, "loadBannerAD Thread sleep");
                        sleep(1000);
                        loadBannerAd();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        } catch (Exception e ){
            e.printStackTrace();
            Log.i(TAG, "loadBannerAD Thread err:"+e);
        }
    }

    /**
     * Reuses the existing AdView; only initBanner creates a new one.
     */
    public void loadBannerAd(){
        if( State_LoadBannerAd == State_Load_Success){
            return;
        }

        long currentTime = System.currentTimeMillis();
        if( State_LoadBannerAd == State_Load_Ing && (currentTime-mLoadBannerTime)<30*1000 ){
            Log.d(TAG,"loadBannerAd time < 30");
            return;
        }
        mLoadBannerTime = currentTime;
        State_LoadBannerAd = State_Load_Ing;
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG,"Banner start load");
                    m_bannerAd.loadAd(new AdRequest.Builder().build());
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }});

    }

    /**
     * Adds the loaded banner as a full-width strip 50 dp tall at the bottom of the screen.
     */
    private void showBannerAdP() {

        // Also covers a null view. In that case it requests a load instead of showing.
        if(State_LoadBannerAd != State_Load_Success || m_bannerAd == null){
            Log.i(TAG,"横幅广告:State_LoadBannerAd != State_Load_Success, m_bannerAd = "+m_bannerAd);
            loadBannerAd();
            return;
        }
        Log.i(TAG,"showBannerAdP");
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.i(TAG,"showBannerAdP run");
                    int nWidth, nHeight, nWinHeight;

                    nWidth=m_activity.getScreenWidth();
                    nWinHeight=m_activity.getScreenHeight();
                    // 50dp转换为像素
                    nHeight = (int) (m_activity.getDPI() / 160.0F * 50.0F);

                    m_bannerParams = new FrameLayout.LayoutParams(nWidth, nHeight);

                    m_bannerParams.leftMargin = 0;
                    // Example: a screen height of 2340 and a banner 131 px tall give a top margin
                    // of 2209, so the bottom edge meets the screen bottom.
                    m_bannerParams.topMargin = nWinHeight-nHeight;

                    Log.i(TAG,"showBannerAdP nWinHeight="+nWinHeight);
                    Log.i(TAG,"showBannerAdP nHeight="+nHeight);
                    Log.i(TAG,"showBannerAdP nWidth="+nWidth);
                    Log.i(TAG,"showBannerAdP nWinHeight-nHeight="+m_bannerParams.topMargin);
                    Log.i(TAG,"showBannerAdP m_bannerAd.loadAd1");

                    m_activity.addContentView(m_bannerAd, m_bannerParams);

                    Log.i(TAG,"addContentView:Activity");

                    Log.i(TAG,"m_bannerAd:"+m_bannerAd);
                    // Set only after the view has been added, so hideBannerView knows there is
                    // something to remove.
                    m_bannerAdsInited = true;
                    m_activity.APIShowBannerAdOkJNI();
                    Log.i(TAG,"showBannerAdP APIShowBannerAdOkJNI");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG,"showBannerAdP fire: "+ e);
                }
            }});
    }

    /**
     * Removes and destroys the shown banner, then builds and loads a new one through initBanner,
     * so the banner becomes available again without a separate load call.
     */
    private void hideBannerView(){
        if( !m_bannerAdsInited ){
            return;
        }

        Log.i(TAG,"hideBannerView:");
        m_activity.runOnUiThread(new Runnable() {
            public void run()  {
                try {
                    // Checked again on the UI thread, because two hide calls can both pass the
                    // first check before either runnable runs.
                    if (m_bannerAdsInited) {
                        Log.i(TAG, "hideBannerView destroy");
                        if (m_bannerAd != null) {
                            ((ViewGroup) m_bannerAd.getParent()).removeView(m_bannerAd);
                            m_bannerAd.removeAllViews();
                            m_bannerAd.destroy();
                            Log.i(TAG, "m_bannerAd.destroy");
                        }
                        m_bannerAd = null;
                        m_bannerParams = null;
                        m_bannerAdsInited = false;
                        // The state returns to None so the new banner's load decides readiness.
                        State_LoadBannerAd = State_Load_None;

                        initBanner();
                    }
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Empty; calling it has no effect.
     */
    public void stop() {
    }
}
