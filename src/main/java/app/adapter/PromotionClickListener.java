/*
 * Handles a tap on a promotion row by passing the PromotionAdapter's context and the package name
 * of the entry captured at bind time to launchMarketLauncher.
 */
package app.adapter;

import android.view.View;

import app.model.PromotionData;
import app.utils.AppUtils;

public final class PromotionClickListener implements View.OnClickListener {
  public final PromotionData promotionData;
  public final PromotionAdapter adapter;

  public PromotionClickListener(PromotionData promotionData, PromotionAdapter adapter, int position) {
    this.promotionData = promotionData;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    AppUtils.Companion.launchMarketLauncher(adapter.context, promotionData.packageName);
  }
}
