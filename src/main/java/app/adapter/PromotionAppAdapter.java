/*
 * Shows a list of PromotionData entries as rows with an icon, a banner image and a name, inflated
 * from promotion_app_container. Both images go through WindowInsetsHelper.loadImage, with the
 * banner taken from getBanner() and the icon from the icon field. Each bind attaches a
 * PromotionAppClickListener holding the bound entry, which opens that entry's package through
 * AppUtils when the row is tapped.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalradex.birdringtone.R;

import app.model.PromotionData;
import app.utils.WindowInsetsHelper;

import java.util.ArrayList;

public final class PromotionAppAdapter extends RecyclerView.Adapter {
  public final Context context;
  public final ArrayList<PromotionData> promotionDataList;

  public PromotionAppAdapter(
    Context context,
    ArrayList<PromotionData> promotionDataList
  ) {
    this.context = context;
    this.promotionDataList = promotionDataList;
  }

  @Override
  public void onBindViewHolder(
    RecyclerView.ViewHolder viewHolder,
    int position
  ) {
    PromotionAppHolder holder = (PromotionAppHolder) viewHolder;
    // Any exception during binding is printed and the remaining steps for that row are skipped,
    // so, for example, an exception from loading the icon leaves the banner, name and click
    // listener unset for this bind.
    try {
      PromotionData data = promotionDataList.get(position);
      WindowInsetsHelper.loadImage(holder.logo, context, data.icon);

      WindowInsetsHelper.loadImage(holder.banner, context, data.getBanner());

      holder.name.setText(data.name);

      holder.itemView.setOnClickListener(new PromotionAppClickListener(data, this, position));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
    ViewGroup parent,
    int viewType
  ) {
    View view = LayoutInflater.from(context)
      .inflate(R.layout.promotion_app_container, parent, false);
    return new PromotionAppHolder(view);
  }

  @Override
  public int getItemCount() {
    return promotionDataList.size();
  }

  public final class PromotionAppHolder extends RecyclerView.ViewHolder {
    public final ImageView logo;
    public final ImageView banner;
    public final TextView name;

    public PromotionAppHolder(View itemView) {
      super(itemView);
      // Both image fields are cast to RoundedImageView, so the layout's views with these ids must
      // be of that type.
      logo = (RoundedImageView) itemView.findViewById(R.id.img_app_logo);
      banner = (RoundedImageView) itemView.findViewById(R.id.ivBanner);
      name = (TextView) itemView.findViewById(R.id.txt_app_icon);
    }
  }
}
