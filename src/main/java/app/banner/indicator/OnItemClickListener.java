/*
 * Callback receiving the data index, already wrapped modulo the list size, of a clicked banner
 * page.
 */
package app.banner.indicator;

public interface OnItemClickListener {
    void onItemClick(int position);
}
