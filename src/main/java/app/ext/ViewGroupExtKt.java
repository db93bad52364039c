/*
 * Inflates a layout resource with the group's context and the group as parent, so the root's XML
 * layout params are honored. The mask overload sets attachToRoot to false when bit 2 is set.
 */
package app.ext;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class ViewGroupExtKt {
    public static View inflate(ViewGroup group, int layoutId, boolean attachToRoot, int mask, Object marker) {
        if ((mask & 2) != 0) {
            attachToRoot = false;
        }
        return inflate(group, layoutId, attachToRoot);
    }

    public static final View inflate(ViewGroup $this$inflate, int layoutId, boolean attachToRoot) {
        Intrinsics.checkNotNullParameter($this$inflate, "$this$inflate");
        LayoutInflater inflater = LayoutInflater.from($this$inflate.getContext());
        ViewGroup root = $this$inflate;
        // With attachToRoot true, inflate returns the group itself and not the new child view.
        View view = inflater.inflate(layoutId, root, attachToRoot);
        Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont…esId, this, attachToRoot)");
        return view;
    }
}
