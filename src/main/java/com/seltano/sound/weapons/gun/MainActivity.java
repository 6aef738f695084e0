/*
 * Shows a loading screen with an animated frame sequence, then after a delay shows an interstitial
 * ad before opening WeaponFight. onCreate starts the StartApp SDK, loads an Appnext interstitial
 * on Honeycomb or later and an AdMob interstitial, and schedules admobAD 3500 ms later. admobAD
 * shows the AdMob ad if it has loaded and otherwise uses the StartApp ad. Each ad exit path starts
 * WeaponFight and finishes this activity, and the lifecycle overrides forward resume, pause and
 * back presses to the StartApp ad.
 */
package com.seltano.sound.weapons.gun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.core.callbacks.OnAdClosed;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class MainActivity extends Activity{
    private int sdkVersion;
    Interstitial interstitial_Ad;
    private LoadingView main_imageview;
    /**
     * Built with this activity as context at field initialisation; the lifecycle overrides forward
     * to it, and showenterAD uses it as the fallback ad.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    public static Handler handler2 = new Handler(); 
    private InterstitialAd interstitial;
    private Handler delayHandler = new Handler();
	 @Override
	 public void onCreate(Bundle savedInstanceState){
		    super.onCreate(savedInstanceState);
	        
	     // The SDK is set up before any StartAppAd call in this class is made.
	     StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);//your ID
 		  StartAppAd.disableSplash(); 
	        
		  setContentView(R.layout.loading);
		  // Build.VERSION.SDK is the API level as a string, so it is parsed; at level 11 or above
		  // the Appnext interstitial is made and loaded, below it interstitial_Ad stays null.
		  sdkVersion = Integer.valueOf(Build.VERSION.SDK);  
		     if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
	            interstitial_Ad= new Interstitial(this,"xxx"); //your ID
	            interstitial_Ad.loadAd();
		    
		    interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {
	            @Override
	            public void onAdClosed() {
					Intent intent = new Intent(MainActivity.this, WeaponFight.class);
					startActivity(intent);
					finish();	
	            }
	        });
		     }
		     //Google admob interstitial
		     interstitial = new InterstitialAd(this);
		     interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");//your ID
		     AdRequest.Builder adRequestBuilder = new AdRequest.Builder();//建立广告请求
			 // Loading starts now so the ad has the 3500 ms delay to arrive; admobAD shows it only
			 // if isLoaded is true by then.
			 interstitial.loadAd(adRequestBuilder.build());//请求取得一个广告
		    
		     interstitial.setAdListener(new AdListener() {
			 @Override
			 public void onAdClosed() {
				// finish removes the loading screen, so Back from WeaponFight does not return to
				// it; every ad exit path repeats this pair.
				Intent intent = new Intent(MainActivity.this, WeaponFight.class);
				startActivity(intent);
				finish();	
			    }
				});
		     main_imageview= (LoadingView) findViewById(R.id.main_imageview);
		     TextView name=(TextView)findViewById(R.id.txt);
		     Typeface typeFace=Typeface.createFromAsset(getAssets(), "fonts/distress.ttf");
		     name.setTypeface(typeFace);
		     initLoadingImages();
		     new Thread() {
            @Override
            public void run() {
                main_imageview.startAnim();
            }
        }.start();
		    //Delay the ad in the specified time
		        delayHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
      	      admobAD();
                }}, 3500);
          }
	 private void initLoadingImages() {
		 int[] imageIds={R.drawable.loader_frame_1,R.drawable.loader_frame_2,R.drawable.loader_frame_3,R.drawable.loader_frame_4,R.drawable.loader_frame_5,R.drawable.loader_frame_6};
		 main_imageview.setImageIds(imageIds);
		 }
	 //startAPP EnterAD
	 	private void showenterAD(){
			// Both adNotDisplayed and adHidden lead to WeaponFight, so a StartApp ad that fails
			// still moves the user on.
			startAppAd.showAd(new AdDisplayListener() {		
				@Override
				public void adNotDisplayed(Ad arg0) {
					Intent intent = new Intent(MainActivity.this, WeaponFight.class);
					startActivity(intent);
					finish();
					}
				@Override
				public void adHidden(Ad ad) {
					Intent intent = new Intent(MainActivity.this, WeaponFight.class);
					startActivity(intent);
					finish();
					}
				@Override
				public void adDisplayed(Ad ad) {}
				@Override
				public void adClicked(Ad arg0) {} 
				});
		 }
	 //Google admob 
	 	private void admobAD(){
	    	Runnable rev = new Runnable() {		
				@Override
				public void run() {
					// If the AdMob ad has not loaded after the delay, the StartApp ad is tried
					// instead, so one of the two ad paths always runs.
					if (interstitial.isLoaded()) {
						Log.d("AdmobAD", "Onload");
						interstitial.show();		
					} else {
						showenterAD();						
					}				
				}
			};
			handler2.post(rev);
		}
	    
	 //Press the back key to call back and display starAPP AD
	    @Override
	    public void onBackPressed() {
	        // StartApp sees the back press before super finishes this activity.
	        startAppAd.onBackPressed();
	        super.onBackPressed();
	    }

	   
	     @Override
	    protected void onResume() {
	        super.onResume();
	        startAppAd.onResume();       
	    }

	    @Override
	    protected void onPause() {
	    	 super.onPause();
	        startAppAd.onPause();
	    }
	    @Override
	    protected void onDestroy() {
	        // Leaving before the delay ends cancels it, so nothing opens after this screen is gone.
	        delayHandler.removeCallbacksAndMessages(null);
	        super.onDestroy();
	    }
}
