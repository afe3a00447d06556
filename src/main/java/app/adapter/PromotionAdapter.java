/*
 * Shows a list of PromotionData entries as rows with an icon, a name and a star rating, inflated
 * from our_app_container. Binding reads the entry at the given position, loads its icon through
 * WindowInsetsHelper.loadImage and attaches a PromotionClickListener that carries the entry
 * itself. The rating does not come from the data but is drawn at random on each bind.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.jalradex.birdringtone.R;

import app.model.PromotionData;
import app.utils.WindowInsetsHelper;
import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;

public final class PromotionAdapter extends RecyclerView.Adapter {
  public final Context context;
  public final ArrayList<PromotionData> promotionDataList;

  public PromotionAdapter(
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
    PromotionHolder holder = (PromotionHolder) viewHolder;
    // Any exception while binding is printed, and the remaining steps for that row are skipped.
    try {
      PromotionData data = promotionDataList.get(position);
      WindowInsetsHelper.loadImage(holder.logo, context, data.icon);

      holder.name.setText(data.name);
      // Random rating between 2 and 5
      holder.rating.setRating(RangesKt.random(new IntRange(2, 5), Random.Default));

      holder.itemView.setOnClickListener(new PromotionClickListener(data, this, position));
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
      .inflate(R.layout.our_app_container, parent, false);
    return new PromotionHolder(view);
  }

  @Override
  public int getItemCount() {
    return promotionDataList.size();
  }

  public final class PromotionHolder extends RecyclerView.ViewHolder {
    public final ImageView logo;
    public final TextView name;
    public final RatingBar rating;

    public PromotionHolder(View itemView) {
      super(itemView);
      logo = (RoundedImageView) itemView.findViewById(R.id.img_app_logo);
      name = (TextView) itemView.findViewById(R.id.txt_app_icon);
      rating = (RatingBar) itemView.findViewById(R.id.rbAppRating);
    }
  }
}
