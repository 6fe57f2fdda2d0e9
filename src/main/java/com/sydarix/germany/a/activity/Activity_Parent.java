/*
 * Base activity that subclasses extend for shared setup: helper, fonts, toolbar, a fragment
 * container with a back stack, and rotating banner ads. onCreate loads the fonts, calls the
 * overridable setLayout and initNavigationDrawer hooks, then sets up the banner factory and a
 * timer. Every MADVERTISE_REFRESH_RATE ms the timer posts to a main-thread handler, which requests
 * a new banner while the activity is in front. onPause and onResume toggle that flag, and
 * onDestroy cancels the timer. ACTUAL_FRAGMENT tracks the visible fragment so changeFragment can
 * hide it when another one is shown.
 */
package com.sydarix.germany.a.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.sydarix.germany.R;
import com.sydarix.germany.a.navigation.NavigationDrawerFragment;
import com.sydarix.germany.a.utils.Constants;
import com.sydarix.germany.a.utils.Helper;
import com.google.gson.Gson;
import com.soltebex.SolteBexFactory;
import com.soltebex.listener.SolteBexSDKFactoryListener;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.listener.MNGInterstitialListener;
import com.soltebex.util.MNGFrame;

import java.util.Timer;
import java.util.TimerTask;

public class Activity_Parent extends ActionBarActivity {

	public Helper helper;
	public Gson gson;

	public ActionBar actionBar = null;

	// toolbar
	public Toolbar toolbar;
	

	public Spinner toolbarSpinner;

	// Fragment
	protected FragmentManager fragmentManager;
	/**
	 * This must be set, through initInitialFragment, before changeFragment adds a new fragment,
	 * because that transaction hides this one.
	 */
	protected Fragment ACTUAL_FRAGMENT;
	protected String ACTUAL_FRAGMENT_TAG;

	// fonts
	public Typeface TYPEFACE_ROOBOT_REGURAL = null;
	public Typeface TYPEFACE_ROOBOT_MEDIUM = null;

	// mannager
	protected NavigationDrawerFragment navigationDrawerFragment;

	// advertisement
	protected RelativeLayout layoutAds = null;
	/**
	 * layoutAds starts null and nothing here assigns it. Until it is assigned, the timer posts
	 * nothing and no banner is requested.
	 */
	protected SolteBexFactory solteBexBannerAdsFactory;
	protected SolteBexFactory solteBexInterstrialsAdsFactory;
	public Timer adsTimer;
	public Handler mHandler;
	
	/**
	 * Written by onPause and onResume and read by mHandler, all on the main thread.
	 */
	private boolean activityIsInFront=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		helper = new Helper(this);
		gson = new Gson();
		

		TYPEFACE_ROOBOT_REGURAL = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Regular.ttf");
		TYPEFACE_ROOBOT_MEDIUM = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Medium.ttf");

		// Passing null instead of the saved state means the framework does not restore fragments
		// from a previous instance.
		super.onCreate(null);
		
		solteBexInterstrialsAdsFactory = new SolteBexFactory(this);
		solteBexInterstrialsAdsFactory.setPlacementId(Constants.MADVERTISE_ID_INTERSTITIAL);
		
		// The layout must be set first, because the toolbar lookup below searches it.
		setLayout();

		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		fragmentManager = getSupportFragmentManager();

		initNavigationDrawer();
		
		
		actionBar = getSupportActionBar();
		
		// The listener is registered only if the SDK has not finished initializing, and its
		// callback does nothing.
		if (!SolteBexFactory.isInitialized()) {
            SolteBexFactory.setSolteBexSDKFactoryListener(new SolteBexSDKFactoryListener() {                
                @Override
                public void onSolteBexSDKFactoryDidFinishInitializing() {
                    
                }
            });
        }		

        solteBexBannerAdsFactory = new SolteBexFactory(this);
        solteBexBannerAdsFactory.setPlacementId( Constants.MADVERTISE_ID_BANNER);
        solteBexBannerAdsFactory.setBannerListener(new MNGBannerListener() {

            @Override
            public void bannerDidLoad(View adView) {
                Log.d("ADS", "your banner is ready");
                // Each loaded banner replaces whatever layoutAds held and makes it visible; a
                // failure hides the area.
                layoutAds.setVisibility(View.VISIBLE);
                layoutAds.removeAllViews();
                layoutAds.addView(adView);
            }

            @Override
            public void bannerDidFail(Exception adsException) {
                layoutAds.setVisibility(View.GONE);
                Log.e("ADS", "banner did fail :" + adsException.toString());
            }
        });

        // The SDK runs in debug mode whenever the build is not marked as production.
        if (!Constants.IS_PRODUCTION){
            SolteBexFactory.setDebugModeEnabled(true);
        }
                
        //
        // advertisement handler
        //
        
        mHandler = new Handler() {
            // The timer fires on a background thread, so it posts here. The banner request and any
            // view changes then happen on the main thread.
            public void handleMessage(Message msg) {
                
                if (activityIsInFront){
                    try {
                        // A 320 by 50 banner is requested. The result arrives later through the
                        // banner listener.
                        if (solteBexBannerAdsFactory.createBanner(new MNGFrame(320, 50))) {
                            Log.e("ADS", "Wait callBack from listener");
                        } else {
                            Log.e("ADS", "adsFactory can not handle your request");
                        }
                    } catch (Exception e) {
                    }
                } else{
                    Log.e("ADS", "Activity is not visible");
                }
            };
        };
        
        adsTimer = new Timer();
        // The task starts at once (delay 0) and repeats at a fixed rate. Ticks are skipped while
        // layoutAds is null.
        adsTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                if (layoutAds != null) {
                    mHandler.obtainMessage(1).sendToTarget();
                }
            }
        }, 0, Constants.MADVERTISE_REFRESH_RATE);       
		
		
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    activityIsInFront = false;
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Cancelling stops further posts after destruction. The null check makes a repeated call
	    // harmless.
	    if (adsTimer != null) {
            adsTimer.cancel();
            adsTimer = null;
        }
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    activityIsInFront = true;
	}

	protected void setLayout() {
		setContentView(R.layout.activity_main);
	}

	protected void initNavigationDrawer() {
	}

	protected void showInterstrial(){
		// An interstitial is created only when the draw from 1 to
		// MADVERTISE_INTERSTITIAL_PERCENTAGE equals 1, so a larger constant makes it rarer.
		int showInterstrial = helper.randInt(1, Constants.MADVERTISE_INTERSTITIAL_PERCENTAGE);
		if (showInterstrial==1){
			solteBexInterstrialsAdsFactory.setInterstitialListener(new MNGInterstitialListener() {

				@Override
				public void interstitialDisappear() {
				}

				@Override
				public void interstitialDidLoad() {
				}

				@Override
				public void interstitialDidFail(Exception adsException) {
				}
			});
			solteBexInterstrialsAdsFactory.createInterstitial();
		}
	}
	
	public void updateData(){
		
	}

	
	protected void initInitialFragment(Fragment fragInitial,
			String initialFragmentTag) {
		FragmentTransaction fragmentTransaction;
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.container, fragInitial,
				initialFragmentTag);
		// The initial fragment also goes on the back stack, so Back from it pops it as well.
		fragmentTransaction.addToBackStack(initialFragmentTag);
		
		// If commit throws, for example after the state has been saved, the error is swallowed and
		// the tracked fragment fields keep their old values.
		try{			
			fragmentTransaction.commit();			
			ACTUAL_FRAGMENT_TAG = initialFragmentTag;
			ACTUAL_FRAGMENT = fragInitial;
		}catch(Exception e){
			
		}
		
		
	}

	/**
	 * A fragment that is not yet added goes into the container with a back-stack entry named
	 * fragTag, and the current fragment is hidden. An added fragment is only swapped in if it is
	 * hidden, with no back-stack entry. Either way, the tracked fields then point at newFragment.
	 */
	public void changeFragment(Fragment newFragment, String fragTag,
			boolean isOneInstanceFragment) {
		if (newFragment != null) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			if (newFragment.isAdded()) {
				// If newFragment is already added and visible, the transaction is empty and only
				// the tracked fields change.
				if (newFragment.isHidden()) {
					ft.hide(ACTUAL_FRAGMENT);
					ft.show(newFragment);
				}
			} else {
				ft.add(R.id.container, newFragment, fragTag);
				ft.hide(ACTUAL_FRAGMENT);
				ft.addToBackStack(fragTag);
			}
			ft.commit();
			ACTUAL_FRAGMENT_TAG = fragTag;
			ACTUAL_FRAGMENT = newFragment;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
}
