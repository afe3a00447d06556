/*
 * Handles clicks on the five drawer rows set up in MainActivity.setupSlidingMenu, picking the
 * action by the index it was built with and then closing the drawer through
 * MainActivity.getSlidingRootNav.
 */
package com.jalradex.birdringtone.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.utils.AppUtils;

public final class MenuClickListener implements View.OnClickListener {

	// Drawer entry: 0 sponsored, 1 share app, 2 rate us, 3 more apps, 4 privacy policy.
	public final int index;
	/**
	 * Every case casts this to MainActivity, so any other object fails with ClassCastException on
	 * click.
	 */
	public final Object target;
	
	public MenuClickListener(int index, Object target) {
		this.index = index;
		this.target = target;
	}

   @Override
   public final void onClick(View v) {
	   // After each action the drawer gets closeMenu(true). Only cases 1 to 4 catch exceptions, so a
	   // failure in case 0 reaches the click handler.
	   switch(index) {
		   case 0:
			   {
				  ((MainActivity)target).loadInterstitialAd();
				  MainActivity.getSlidingRootNav((MainActivity)target).closeMenu(true);
			   }
			   break;
		   case 1:
			   {
				  try {
					 AppUtils.NetworkChecker.INSTANCE.shareApp(((MainActivity)target).getContext());
					 MainActivity.getSlidingRootNav((MainActivity)target).closeMenu(true);
				  } catch (Exception e) {
					 e.printStackTrace();
				  }
			   }
			   break;
		   case 2:
			   {
				  try {
					 AppUtils.NetworkChecker.INSTANCE.rateUs(((MainActivity)target).getContext());
					 MainActivity.getSlidingRootNav((MainActivity)target).closeMenu(true);
				  } catch (Exception e) {
					 e.printStackTrace();
				  }
			   }
			   break;
		   case 3:
			   {
				  try {
					 AppUtils.NetworkChecker.INSTANCE.moreApps(((MainActivity)target).getContext());
					 MainActivity.getSlidingRootNav((MainActivity)target).closeMenu(true);
				  } catch (Exception e) {
					 e.printStackTrace();
				  }
			   }
			   break;
		   case 4:
			   {
				  // startActivity throws ActivityNotFoundException when nothing can handle the
				  // VIEW intent; the catch then skips closeMenu, so the drawer stays open.
				  try {
					 ((MainActivity)target).getContext().startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://apps.example/Privacy/privacy_policy.html")));
					 MainActivity.getSlidingRootNav((MainActivity)target).closeMenu(true);
				  } catch (Exception e) {
					 e.printStackTrace();
				  }
			   }
			   break;
		   default:
			   throw null;
	   }

   }
}
