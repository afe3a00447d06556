/*
 * Receives the adapter position of a tapped list row.
 */
package app.ads;

public interface ItemClickListener {
  void onItemClick(int position);
}
