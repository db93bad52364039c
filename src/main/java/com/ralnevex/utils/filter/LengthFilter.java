package com.ralnevex.utils.filter;

import android.text.InputFilter;

/** Limits a text field to max characters. */
public class LengthFilter extends InputFilter.LengthFilter {

    public LengthFilter(int max) {
        super(max);
    }
}
