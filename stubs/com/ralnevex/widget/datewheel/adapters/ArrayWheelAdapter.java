// Stand-in for android-wheel's ArrayWheelAdapter (the project's copy; not served): rows from an array.
package com.ralnevex.widget.datewheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final T[] mItems;

    /**
     * The context is ignored here; android-wheel's adapter keeps it to inflate item views.
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        T item = mItems[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
