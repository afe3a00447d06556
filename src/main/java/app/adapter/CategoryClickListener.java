/*
 * Forwards a row tap to the adapter's ItemClickListener with the position captured when the row
 * was bound.
 */
package app.adapter;

import android.view.View;

public final class CategoryClickListener implements View.OnClickListener {
  public final CategoryAdapter adapter;
  public final int position;

  public CategoryClickListener(CategoryAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public final void onClick(View v) {
    adapter
      .itemClickListener
      .onItemClick(position);
  }
}
