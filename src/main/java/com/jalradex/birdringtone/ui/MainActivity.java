/*
 * Runs the app's main screen: a three-page pager of ringtone, trending and our-apps fragments, a
 * bottom bar that both drives and follows the pager, a banner ad and a sliding left drawer.
 * onCreate wires the menu icon and bottom bar first, then loads the banner, builds the drawer,
 * applies the inset offset and finally attaches the pager adapter. The drawer is kept in
 * slidingRootNav, which onClick and MenuClickListener (through getSlidingRootNav) read; either
 * path throws if setupSlidingMenu never assigned it. setupNavigation, setupSlidingMenu and
 * setupViewPager each catch and print their own exceptions, so a failure in one does not stop
 * onCreate from calling the next. View lookups go through findCachedView.
 */
package com.jalradex.birdringtone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdActivity;
import app.ringtone.fragment.OurAppsFragment;
import app.ringtone.fragment.RingtoneFragment;
import app.ringtone.fragment.TrendingFragment;
import app.utils.WindowInsetsHelper;

import com.jalradex.birdringtone.R;
import com.jalradex.birdringtone.utill.CustomViewPager;

import java.util.HashMap;
import java.util.Objects;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import me.ibrahimsn.lib.SmoothBottomBar;

import com.yarolegovich.slidingrootnav.SlidingRootNav;
import com.yarolegovich.slidingrootnav.SlidingRootNavBuilder;

public final class MainActivity extends AdActivity implements View.OnClickListener {
    // Views looked up by id, kept after the first lookup.
    public HashMap viewCache;
  /**
   * Assigned only in setupSlidingMenu; the null checks in getSlidingRootNav and onClick turn an
   * unset value into UninitializedPropertyAccessException.
   */
  public SlidingRootNav slidingRootNav;

  @Override
  public int getLayoutId() {
     return R.layout.activity_main;
  }

  /**
   * Builds the drawer closed, with the main content not clickable while it is open and its open
   * state restored from savedInstanceState. Each of the five drawer rows then gets a
   * MenuClickListener whose index picks the action.
   */
  public final void setupSlidingMenu(Bundle savedInstanceState) {
     try {
        // Sliding drawer built from the menu_left_drawer layout.
        SlidingRootNavBuilder builder = new SlidingRootNavBuilder(this);
        builder.withMenuOpened(false);
        builder.withContentClickableWhenMenuOpened(false);
        builder.withSavedState(savedInstanceState);
        builder.withMenuLayout(R.layout.menu_left_drawer);
        SlidingRootNav navigation = builder.inject();
        Intrinsics.checkExpressionValueIsNotNull(navigation, "SlidingRootNavBuilder(th…                .inject()");
        this.slidingRootNav = navigation;
        // These rows come from menu_left_drawer, so the lookups follow inject(); each index passed
        // here must match a case in MenuClickListener.onClick.
        this.findCachedView(R.id.linear_sponsored).setOnClickListener(new MenuClickListener(0, this));
        this.findCachedView(R.id.linear_share_app).setOnClickListener(new MenuClickListener(1, this));
        this.findCachedView(R.id.linear_rate_us).setOnClickListener(new MenuClickListener(2, this));
        this.findCachedView(R.id.linear_more_apps).setOnClickListener(new MenuClickListener(3, this));
        this.findCachedView(R.id.linear_privacy_policy).setOnClickListener(new MenuClickListener(4, this));
     } catch (Exception e) {
        // If building fails before the assignment above, slidingRootNav stays unset and later
        // drawer or menu clicks throw.
        e.printStackTrace();
     }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);

     try {
        // Runs before setupViewPager, so the bar listener and page listener are attached before
        // the pager has an adapter.
        setupNavigation();
        LinearLayout bannerLayout = (LinearLayout)this.findCachedView(R.id.llFbBannerMain);
        Intrinsics.checkExpressionValueIsNotNull(bannerLayout, "llFbBannerMain");
        this.loadBannerAd(bannerLayout);
        setupSlidingMenu(savedInstanceState);
        WindowInsetsHelper.apply(this, 112, this.findCachedView(R.id.view_need_offset));
        this.setupViewPager();
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

  /**
   * Static accessor used by MenuClickListener to close the drawer. It never returns null: an unset
   * field throws instead.
   */
  public static final SlidingRootNav getSlidingRootNav(MainActivity activity) {
     SlidingRootNav navigation = activity.slidingRootNav;
     if (navigation == null) {
        Intrinsics.throwUninitializedPropertyAccessException("slidingRootNav");
     }
     return navigation;
  }

  /**
   * Links bar and pager both ways: a bar selection moves the pager to that index, and pager
   * scrolling updates the title and the bar's active item. The menu icon goes to onClick, which
   * opens the drawer.
   */
  public final void setupNavigation() {
     try {
        this.findCachedView(R.id.ivMenu).setOnClickListener(this);

        // One-argument function handed to SmoothBottomBar; its argument is the selected item index
        // as a Number and is used directly as the pager page.
        final class PageSelectListener extends Lambda implements Function1 {
           @Override
           public Object invoke(Object item) {
              int page = ((Number)item).intValue();
              CustomViewPager viewPager = (CustomViewPager)MainActivity.this.findCachedView(R.id.viewPager);
              Intrinsics.checkExpressionValueIsNotNull(viewPager, "viewPager");
              viewPager.setCurrentItem(page);
              return Unit.INSTANCE;
           }


           PageSelectListener() {
              super(1);
           }
        }

        ((SmoothBottomBar)this.findCachedView(R.id.bottomBar)).setOnItemSelected(new PageSelectListener());
        ((CustomViewPager)this.findCachedView(R.id.viewPager)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           public void onPageScrollStateChanged(int state) {
           }

           // Title and bottom bar follow the page while it scrolls.
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
              // position is the page at the left edge while scrolling, so the title switches as
              // soon as a scroll settles on or passes a page. With three pages only 0 to 2 occur,
              // each with its own title.
              TextView titleView;
              switch(position) {
              case 0:
                 titleView = (TextView)MainActivity.this.findCachedView(R.id.tvTitle);
                 Intrinsics.checkExpressionValueIsNotNull(titleView, "tvTitle");
                 titleView.setText((CharSequence)MainActivity.this.getString(R.string.menu_ringtone));
                 break;
              case 1:
                 titleView = (TextView)MainActivity.this.findCachedView(R.id.tvTitle);
                 Intrinsics.checkExpressionValueIsNotNull(titleView, "tvTitle");
                 titleView.setText((CharSequence)MainActivity.this.getString(R.string.menu_trending));
                 break;
              case 2:
                 titleView = (TextView)MainActivity.this.findCachedView(R.id.tvTitle);
                 Intrinsics.checkExpressionValueIsNotNull(titleView, "tvTitle");
                 titleView.setText((CharSequence)MainActivity.this.getString(R.string.menu_our_apps));
              }

              ((SmoothBottomBar)MainActivity.this.findCachedView(R.id.bottomBar)).setActiveItem(position);
           }

           public void onPageSelected(int position) {
           }
        });
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

  /**
   * With three pages, an offscreen limit of 3 keeps every created fragment attached, so switching
   * tabs does not recreate them.
   */
  public final void setupViewPager() {
     try {
        CustomViewPager viewPager = (CustomViewPager)this.findCachedView(R.id.viewPager);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "viewPager");
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        viewPager.setAdapter(new MainPagerAdapter(fragmentManager));
        // This second lookup returns the same view from viewCache, not a new findViewById result.
        viewPager = (CustomViewPager)this.findCachedView(R.id.viewPager);
        Intrinsics.checkExpressionValueIsNotNull(viewPager, "viewPager");
        viewPager.setOffscreenPageLimit(3);
        ((CustomViewPager)this.findCachedView(R.id.viewPager)).setPagingEnabled(false);
     } catch (Exception e) {
        e.printStackTrace();
     }

  }

  @Override
  public void onClick(View v) {
     // A null view makes checkParameterIsNotNull throw before v is dereferenced.
     if (v == null) {
         Intrinsics.checkParameterIsNotNull(v, "v");
     }

     // Only the menu icon is registered to this listener in the shown code; it opens the drawer
     // with animation.
     if (v.getId() == R.id.ivMenu) {
        SlidingRootNav navigation = this.slidingRootNav;
        if (navigation == null) {
           Intrinsics.throwUninitializedPropertyAccessException("slidingRootNav");
        }
        navigation.openMenu(true);
     }

  }

  /**
   * Caches findViewById results by id, creating the map on first use. A null result is stored but
   * still counts as a miss, so it is looked up again next time. Example: the first call for
   * viewPager runs findViewById and stores it; later calls return the stored view.
   */
  public View findCachedView(int id) {
     if (this.viewCache == null) {
        this.viewCache = new HashMap();
     }

     View view = (View)this.viewCache.get(id);
     if (view == null) {
        view = this.findViewById(id);
        this.viewCache.put(id, view);
     }

     return view;
  }

  /**
   * Fixed three pages: 0 ringtone, 1 trending, and any other index our apps. getCount must stay in
   * step with the three titles chosen in onPageScrolled.
   */
  public final class MainPagerAdapter extends FragmentPagerAdapter {
	  @Override public int getCount() { return 3; }
	  @Override public Fragment getItem(int position) {
		  switch (position) {
			  case 0: return RingtoneFragment.companion.newInstance();
			  case 1: return TrendingFragment.companion.newInstance();
			  default: return OurAppsFragment.Companion.newInstance();
		  }
	  }
	  public MainPagerAdapter(FragmentManager fragmentManager) { super(Objects.requireNonNull(fragmentManager, "fragmentManager")); }
  }
}
