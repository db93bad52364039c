/*
 * Extension helpers for BaseViewHolder: getContext reads the Context from the holder's convert
 * view, and getString2 resolves a string resource through that same Context.
 */
package app.ext;

import android.content.Context;
import android.view.View;

import com.ralnevex.widget.adapter.baseHolder.BaseViewHolder;

public final class ViewHolderKt {
    public static final Context getContext(BaseViewHolder baseViewHolder) {
        View convertView = baseViewHolder.getConvertView();
        Context context = convertView.getContext();
        return context;
    }

    public static final String getString2(BaseViewHolder baseViewHolder, int resId) {
        return getContext(baseViewHolder).getString(resId);
    }
}
