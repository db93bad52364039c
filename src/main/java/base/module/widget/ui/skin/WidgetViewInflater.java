package base.module.widget.ui.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

/**
 * The widget module's entry in the skin manager's inflater chain. The widget module has no
 * skin-aware replacement views, so it builds none and leaves each name to the next inflater.
 */
public final class WidgetViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
