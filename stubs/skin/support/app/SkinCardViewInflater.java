// Stand-in for skin-support's SkinCardViewInflater (the cardview module; not served on Maven Central). The library's
// skin-aware copies of the cardview widgets are not part of this stand-in: it builds no view, so those tags
// fall through to the next inflater (and to AppCompat).
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SkinCardViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
