// Stand-in for skin-support's SkinMaterialViewInflater (the material module; not served on Maven Central). The library's
// skin-aware copies of the material widgets are not part of this stand-in: it builds no view, so those tags
// fall through to the next inflater (and to AppCompat).
package skin.support.design.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String name, AttributeSet attrs) {
        return null;
    }
}
