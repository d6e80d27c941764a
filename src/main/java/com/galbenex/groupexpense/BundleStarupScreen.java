/*
 * Shows a full-screen license screen and then moves the user on, depending on whether the full
 * version is active. onCreate first stores a purchase flag when the activity is started by a
 * text/plain ACTION_SEND carrying one exact text. It then asks fullversionCheck, which combines
 * that stored flag with whether a separate package is installed. The first time the full version
 * is detected, a five-second countdown with a success message plays before moving on; every other
 * time the next screen opens at once. startIntent picks the next screen from buttonClicked.
 */
package com.galbenex.groupexpense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BundleStarupScreen extends Activity {

	 Context cxt;
	 TextView success_mess, help_desc;
	 RelativeLayout apps_layout;
	 boolean buttonClicked=false;

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	         
	        // The full-screen flags are set before setContentView so that the layout is placed in
	        // a window without a status bar.
	        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    	setContentView(R.layout.bundle_screen);
	    	cxt = this;    	
			
			Intent intent = getIntent();
			String action = intent.getAction();
			String type = intent.getType();

			// A normal launch from the launcher has no ACTION_SEND action, so it skips this block
			// and relies only on the stored flag and the package check.
			if (Intent.ACTION_SEND.equals(action) && type != null) {
			    if ("text/plain".equals(type)) {
			        String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			        // A shared license text unlocks the full version
			    	if(sharedText != null && sharedText.equals("Siri License Bundle")){
			    		// commit writes synchronously, so the fullversionCheck calls further down,
			    		// which read the same "Purchased" key, already see true.
			    		SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(cxt);
			    		SharedPreferences.Editor ed =prefs1.edit();
			    		ed.putBoolean("Purchased", true).commit();
			    		
			    	}
			    }
			}
			 
	        final TextView bundletitlebar = (TextView) findViewById(R.id.bundletitlebar);
	        bundletitlebar.setText("Finance Bundle License");

	        TextView cntr= (TextView) findViewById(R.id.countdown);
	        Button total_amount= (Button) findViewById(R.id.total_price);
			success_mess = (TextView) findViewById(R.id.success_mess);
			TextView button_desc = (TextView) findViewById(R.id.button_desc);
			apps_layout = (RelativeLayout) findViewById(R.id.apps_layout);
			help_desc = (TextView) findViewById(R.id.bundlehelp_desc);
			View success_icon = (View) findViewById(R.id.success_icon);
			
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
			// "sucess_message" is the stored key exactly as written; it records that the success
			// screen has been shown once.
			boolean success_message_show = prefs.getBoolean("sucess_message", false);
	    	if(fullversionCheck(cxt) && success_message_show){
	    		startIntent();
	    	} else if (fullversionCheck(cxt) && !success_message_show){   
	    		// The flag is saved before the countdown starts, so a later launch goes straight
	    		// on even if this screen is left before the timer ends.
	    		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sucess_message", true).commit();
	    		
	    		success_mess.setVisibility(View.VISIBLE);
				help_desc.setVisibility(View.VISIBLE);
				apps_layout.setVisibility(View.GONE);

				total_amount.setVisibility(View.GONE);
				button_desc.setVisibility(View.GONE);
				success_icon.setVisibility(View.VISIBLE);
	    		
				// The timer runs 5000 ms and ticks every 1000 ms; integer division turns the
				// remaining time into whole seconds, e.g. 3400 ms shows 3.
				CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {

					public void onTick(long millisUntilFinished) {
						success_mess.setText("Your purchased has been restored successfully. \n"+millisUntilFinished / 1000);
					}

					public void onFinish() {
						// Writing "Purchased" here keeps the full version active through the
						// preference alone, even when the package check later fails.
						SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(cxt);
						SharedPreferences.Editor ed =prefs1.edit();
						ed.putBoolean("Purchased", true).commit();
						startIntent();
					}        	
				};
				countDownTimer.start();
	    	} else {
	    		startIntent();
	    	}
	    }
	    
		/**
		 * Returns true when either the stored "Purchased" flag is set or the package can be found;
		 * getPackageInfo throws NameNotFoundException when it is not installed, which counts as
		 * false.
		 */
		public boolean fullversionCheck(Context cxt){
			boolean isfullvers1, isfullvers2;
			boolean finalrestore_status=false;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
			isfullvers1 = prefs.getBoolean("Purchased", false);
			PackageManager pm = cxt.getPackageManager();
			try {
			    pm.getPackageInfo("com.galbenex.bundle", PackageManager.GET_ACTIVITIES);
			    isfullvers2 =true;
			  } catch (PackageManager.NameNotFoundException e) {
			      isfullvers2= false;
			  }
			
			if(isfullvers1 == true || isfullvers2 == true ){
				finalrestore_status=true;
			}
				
			return finalrestore_status;
		}
		
		/**
		 * When buttonClicked is true, the store page for the bundle package opens through
		 * ACTION_VIEW; otherwise GroupList opens.
		 */
		private void startIntent() {
			if(buttonClicked){
				String PLAY_URL = "https://play.google.com/store/apps/details?id=com.galbenex.bundle";
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_URL));
				startActivity(i);
			} else {
				final Intent i = new Intent(BundleStarupScreen.this, GroupList.class);
				startActivity(i);
			}
		}
	}
