// Stand-in for Card Slider's CardSliderLayoutManager (com.ramotion.cardslider), which no registry
// reachable here serves. Only the constructor the app calls: a plain horizontal row of cards. The
// attributes are not read (the app passes none).
package com.ramotion.cardslider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class CardSliderLayoutManager extends LinearLayoutManager {

    public CardSliderLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, HORIZONTAL, false);
    }
}
