// Stand-in for Card Slider's CardSnapHelper (com.ramotion.cardslider), which no registry reachable
// here serves. The app only calls attachToRecyclerView, which LinearSnapHelper provides: a fling or
// drag of the card row settles with the nearest card centred.
package com.ramotion.cardslider;

import androidx.recyclerview.widget.LinearSnapHelper;

public class CardSnapHelper extends LinearSnapHelper {
}
