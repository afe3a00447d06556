/*
 * Handles a tap on a promotion app row by passing the adapter's context and the bound entry's
 * packageName to AppUtils.Companion.launchMarketLauncher.
 */
package app.adapter;

import android.view.View;

import app.model.PromotionData;
import app.utils.AppUtils;

public final class PromotionAppClickListener implements View.OnClickListener {
  public final PromotionData promotionData;
  public final PromotionAppAdapter adapter;

  public PromotionAppClickListener(PromotionData promotionData, PromotionAppAdapter adapter, int position) {
    this.promotionData = promotionData;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    AppUtils.Companion.launchMarketLauncher(adapter.context, promotionData.packageName);
  }
}
