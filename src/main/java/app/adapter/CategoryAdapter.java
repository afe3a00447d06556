/*
 * Shows a list of Cat entries as rows inflated from category_container, each with a name and an
 * image loaded through WindowInsetsHelper.loadImage. The adapter keeps the caller's list by
 * reference, so getItemCount and each bind read its current contents. A tap on a row goes through
 * a CategoryClickListener built at bind time, which hands the row's position to the
 * ItemClickListener given to the constructor.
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

import app.ads.ItemClickListener;
import app.model.Cat;
import app.utils.WindowInsetsHelper;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter {
  public final Context context;
  public final ArrayList<Cat> categories;
  public final ItemClickListener itemClickListener;

  public CategoryAdapter(
    Context context,
    ArrayList<Cat> categories,
    ItemClickListener itemClickListener
  ) {
    this.context = context;
    this.categories = categories;
    this.itemClickListener = itemClickListener;
  }

  @Override
  public void onBindViewHolder(
    RecyclerView.ViewHolder viewHolder,
    int position
  ) {
    // The cast holds because onCreateViewHolder only ever creates CategoryHolder instances.
    CategoryHolder holder = (CategoryHolder) viewHolder;
    holder.name.setText(categories.get(position).getCatname());

    WindowInsetsHelper.loadImage(holder.logo, context, categories.get(position).catImage);

    // A new listener is made on each bind and captures this position, so a recycled row reports
    // the position it was most recently bound to.
    holder.itemView.setOnClickListener(new CategoryClickListener(this, position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
    ViewGroup parent,
    int viewType
  ) {
    View view = LayoutInflater.from(context).inflate(R.layout.category_container, parent, false);
    return new CategoryHolder(view);
  }

  @Override
  public int getItemCount() {
    return categories.size();
  }

  public final class CategoryHolder extends RecyclerView.ViewHolder {
    public final ImageView logo;
    public final TextView name;

    public CategoryHolder(View itemView) {
      super(itemView);
      logo = (RoundedImageView) itemView.findViewById(R.id.ivCategory);
      name = (TextView) itemView.findViewById(R.id.tvCategoryName);
    }
  }
}
