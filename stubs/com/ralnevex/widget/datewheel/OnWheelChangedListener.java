// Stand-in for android-wheel's OnWheelChangedListener (the project's copy under
// com.ralnevex.widget.datewheel; not served).
package com.ralnevex.widget.datewheel;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
