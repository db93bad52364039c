/*
 * Supplies skin-aware views during layout inflation. When the tag name equals the fully qualified
 * class name of CustomTextView or MainBottomView, it builds the matching Skin view with the same
 * context and attributes. For any other name it returns null and creates nothing.
 */
package skin.view.factory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralnevex.main.common.skin.view.SkinCompatCustomTextView;
import com.ralnevex.main.common.skin.view.SkinMainBottomView;
import com.ralnevex.main.function.main.widget.CustomTextView;
import com.ralnevex.main.function.main.widget.MainBottomView;

import kotlin.jvm.internal.Intrinsics;

import skin.support.app.SkinLayoutInflater;

public final class SkinViewInflater implements SkinLayoutInflater {
    @Override
    public View createView(Context context, String str, AttributeSet attributeSet) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(str, "name");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        // An exact string match, so only tags written with the full class name are replaced.
        if (Intrinsics.areEqual(str, CustomTextView.class.getName())) {
            return new SkinCompatCustomTextView(context, attributeSet);
        } else if (Intrinsics.areEqual(str, MainBottomView.class.getName())) {
            return new SkinMainBottomView(context, attributeSet);
        }
        return null;
    }
}
