// Stand-in for android-wheel's WheelViewAdapter (the project's copy; not served): the wheel's rows.
package com.ralnevex.widget.datewheel.adapters;

public interface WheelViewAdapter {
    int getItemsCount();

    CharSequence getItemText(int index);
}
