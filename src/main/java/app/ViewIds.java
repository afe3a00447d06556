package app;

import com.jalradex.birdringtone.R;

/**
 * The ids of the views that the screens look up through their view caches.
 */
public final class ViewIds {
    public static final int bottomBar = R.id.bottomBar;
    public static final int fabPlayPause = R.id.fabPlayPause;
    public static final int fb_native_ad_container = R.id.fb_native_ad_container;
    public static final int gpNetWorkUnavailable = R.id.gpNetWorkUnavailable;
    public static final int gpRingtoneView = R.id.gpRingtoneView;
    public static final int img_app_banner = R.id.img_app_banner;
    public static final int img_app_logo = R.id.img_app_logo;
    public static final int img_back = R.id.img_back;
    public static final int ivBanner = R.id.ivBanner;
    public static final int ivCategory = R.id.ivCategory;
    public static final int ivMenu = R.id.ivMenu;
    public static final int linear_more_apps = R.id.linear_more_apps;
    public static final int linear_privacy_policy = R.id.linear_privacy_policy;
    public static final int linear_promo_container = R.id.linear_promo_container;
    public static final int linear_rate_us = R.id.linear_rate_us;
    public static final int linear_share_app = R.id.linear_share_app;
    public static final int linear_sponsored = R.id.linear_sponsored;
    public static final int linear_start_app = R.id.linear_start_app;
    public static final int llFbBannerMain = R.id.llFbBannerMain;
    public static final int llFbBannerSongList = R.id.llFbBannerSongList;
    public static final int mCoverView = R.id.mCoverView;
    public static final int pbLoading = R.id.pbLoading;
    public static final int pbSongProgress = R.id.pbSongProgress;
    public static final int progress_app_promo = R.id.progress_app_promo;
    public static final int rbAppRating = R.id.rbAppRating;
    public static final int recycler_view_promotion = R.id.recycler_view_promotion;
    public static final int rvCategoryList = R.id.rvCategoryList;
    public static final int rvCategoryRingtone = R.id.rvCategoryRingtone;
    public static final int rvPopularRingtone = R.id.rvPopularRingtone;
    public static final int rvRingtoneList = R.id.rvRingtoneList;
    public static final int tvCategoryName = R.id.tvCategoryName;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvTitleName = R.id.tvTitleName;
    public static final int txt_app_icon = R.id.txt_app_icon;
    public static final int vNetworkClick = R.id.vNetworkClick;
    public static final int viewPager = R.id.viewPager;
    public static final int view_need_offset = R.id.view_need_offset;
}
