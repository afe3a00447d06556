// Stand-in for SmoothBottomBar (me.ibrahimsn.lib), which no registry reachable here serves. Only
// the members the app calls. A horizontal row with one item per page, labelled with the app's
// strings menu_ringtone, menu_trending and menu_our_apps (a missing string gives no item); a tap
// marks the item active and hands its index to the listener.
package me.ibrahimsn.lib;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class SmoothBottomBar extends LinearLayout {
    private static final String[] LABELS = {"menu_ringtone", "menu_trending", "menu_our_apps"};

    private Function1<? super Integer, Unit> onItemSelected;
    private int activeItem;

    public SmoothBottomBar(Context context) {
        this(context, null);
    }

    public SmoothBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Items come from these three fixed string names, and attrs reach only LinearLayout,
        // unlike the library, whose view draws the items it reads from the menu set in XML.
        for (String label : LABELS) {
            int id = getResources().getIdentifier(label, "string", context.getPackageName());
            if (id == 0) {
                continue;
            }
            final int index = getChildCount();
            TextView item = new TextView(context);
            item.setText(id);
            item.setGravity(Gravity.CENTER);
            item.setOnClickListener(view -> {
                setActiveItem(index);
                if (onItemSelected != null) {
                    onItemSelected.invoke(index);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        setActiveItem(0);
    }

    public void setOnItemSelected(Function1<? super Integer, Unit> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public int getActiveItem() {
        return activeItem;
    }

    // The active item is selected and bold; an index with no item leaves none active.
    public void setActiveItem(int index) {
        activeItem = index;
        for (int i = 0; i < getChildCount(); i++) {
            TextView item = (TextView) getChildAt(i);
            item.setSelected(i == index);
            item.setTypeface(null, i == index ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
