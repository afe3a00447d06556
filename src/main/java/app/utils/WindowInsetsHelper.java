/*
 * Static helpers that screens call directly. apply first makes the window draw under a transparent
 * status bar, then sizes a given view to the status bar height plus extra pixels, so that view
 * fills the space under the bar. showToast and loadImage each wrap a single Toast or Glide call.
 */
package app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

/**
 * Status bar layout, toasts and image loading shared by the screens.
 */
public final class WindowInsetsHelper {

    public static void setupWindow(Activity activity) {
        Window window = activity.getWindow();
        // The stable and fullscreen layout flags let content extend under the status bar while
        // keeping the insets steady.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // The status bar colour can only be set from Lollipop on; older versions keep just the
        // layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public static void apply(Activity activity, int extra, View view) {
        setupWindow(activity);
        Resources resources = activity.getResources();
        // Reads the height from the platform's own dimen. A lookup that finds nothing returns 0,
        // which is counted as zero height.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // For example, a 63 px bar with extra set to 56 gives a view 119 px tall.
        params.height = statusBarHeight + extra;
        view.setLayoutParams(params);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void loadImage(ImageView imageView, Context context, String url) {
        Glide.with(context).load(url).into(imageView);
    }
}
