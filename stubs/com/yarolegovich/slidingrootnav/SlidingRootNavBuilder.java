// Stand-in for SlidingRootNav's builder (com.yarolegovich.slidingrootnav), which no registry
// reachable here serves. Only the members the app calls. inject() puts the menu layout into the
// activity's content frame behind the activity's own layout, so the activity's findViewById finds
// the menu rows. An open menu is visible and the layout slides aside; a closed menu is GONE. While
// open, unless the content is to stay clickable, a tap on the content closes the menu.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class SlidingRootNavBuilder {
    private static final int DRAG_DISTANCE_DP = 180;

    private final Activity activity;
    private boolean menuOpened;
    private boolean contentClickableWhenMenuOpened = true;
    private int menuLayoutRes;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withMenuOpened(boolean opened) {
        this.menuOpened = opened;
        return this;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        this.contentClickableWhenMenuOpened = clickable;
        return this;
    }

    // Accepted for the call; the stand-in keeps no drawer state, so it opens as withMenuOpened says.
    public SlidingRootNavBuilder withSavedState(Bundle state) {
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        this.menuLayoutRes = layoutRes;
        return this;
    }

    /**
     * The stub has no drag gesture, unlike SlidingRootNav, which also follows a swipe. The menu
     * opens and closes only through openMenu and closeMenu.
     */
    public SlidingRootNav inject() {
        ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = frame.getChildAt(0);
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, frame, false);
        frame.addView(menu, 0);
        View shield = new View(activity);
        frame.addView(shield, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        float distance = DRAG_DISTANCE_DP * activity.getResources().getDisplayMetrics().density;
        Drawer drawer = new Drawer(menu, content, shield, distance, contentClickableWhenMenuOpened);
        shield.setOnClickListener(view -> drawer.closeMenu(true));
        if (menuOpened) {
            drawer.openMenu(false);
        } else {
            drawer.closeMenu(false);
        }
        return drawer;
    }

    private static final class Drawer implements SlidingRootNav {
        private final View menu;
        private final View content;
        private final View shield;
        private final float distance;
        private final boolean contentClickable;
        private boolean opened;

        Drawer(View menu, View content, View shield, float distance, boolean contentClickable) {
            this.menu = menu;
            this.content = content;
            this.shield = shield;
            this.distance = distance;
            this.contentClickable = contentClickable;
        }

        @Override
        public void openMenu(boolean animated) {
            opened = true;
            menu.setVisibility(View.VISIBLE);
            shield.setVisibility(contentClickable ? View.GONE : View.VISIBLE);
            slide(distance, animated);
        }

        @Override
        public void closeMenu(boolean animated) {
            opened = false;
            menu.setVisibility(View.GONE);
            shield.setVisibility(View.GONE);
            slide(0f, animated);
        }

        @Override
        public boolean isMenuOpened() {
            return opened;
        }

        private void slide(float x, boolean animated) {
            for (View view : new View[]{content, shield}) {
                if (view == null) {
                    continue;
                }
                view.animate().cancel();
                if (animated) {
                    view.animate().translationX(x).setDuration(200);
                } else {
                    view.setTranslationX(x);
                }
            }
        }
    }
}
