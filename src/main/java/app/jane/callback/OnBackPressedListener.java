/*
 * Single-method callback that is asked to handle a back press and answers with a boolean.
 */
package app.jane.callback;

public interface OnBackPressedListener {
    boolean onBackPressed();
}
