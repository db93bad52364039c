package app.media;

import android.text.TextWatcher;

import s.p.c.h;

/**
 * Leaves afterTextChanged abstract, so subclasses only implement that callback.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        h.g(s, "s");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        h.g(s, "s");
    }

}
