/*
 * Callback for a tapped list row, given its item, position and holder.
 */
package unnamed;

public interface OnItemClickListener<T> {
    void onItemClick(T data, int position, ViewHolder holder);
}
