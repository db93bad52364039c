// Stand-in for skin-support's SkinLayoutInflater (not served on Maven Central): builds a skin-aware view
// for a layout tag, or null to leave the tag to the next inflater.
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public interface SkinLayoutInflater {
    View createView(Context context, String name, AttributeSet attrs);
}
