/*
 * Opens and closes the soft keyboard through InputMethodManager. Closing needs a window token,
 * taken from the focused view or else the decor view. Opening first makes the view focusable and
 * focuses it, and the EditText variants also put the cursor at the end, optionally after a delay
 * posted on the field. Null arguments are ignored.
 */
package com.ralnevex.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showSoftInput(View view) {
        if (view == null) {
            return;
        }
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Focuses the field, puts the cursor at the end of its text and opens the keyboard. */
    public static void showSoftInputSelect(EditText editText) {
        if (editText == null) {
            return;
        }
        showSoftInput(editText);
        // The cursor goes after the last character, for example to 5 for "hello".
        editText.setSelection(editText.getText().length());
    }

    public static void showSoftInputSelect(final EditText editText, long delayMillis) {
        if (editText == null) {
            return;
        }
        editText.postDelayed(() -> showSoftInputSelect(editText), delayMillis);
    }
}
