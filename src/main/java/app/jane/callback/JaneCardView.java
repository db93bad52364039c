/*
 * Contract for a card container that hosts BaseJaneCardFragment instances. Implementations attach
 * and detach fragments, change the header text and visibility, play header animations, show talk
 * text, capture a bitmap of a view and take a CardShareState for the bottom bar. DefaultImpls
 * applies default null arguments to changeCardInfo.
 */
package app.jane.callback;

import android.graphics.Bitmap;
import android.view.View;

import app.card.bundle.CardShareState;

import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment;
import com.ralnevex.main.function.main.widget.JaneCardHeaderView;

public interface JaneCardView {
    void attachFragment(BaseJaneCardFragment<?> baseJaneCardFragment);

    Bitmap captureCardBitmap(View view);

    void changeCardInfo(String title, String subtitle, String extra);

    void close();

    void detachFragment(BaseJaneCardFragment<?> baseJaneCardFragment);

    boolean isCardVisible();

    void refreshCard();

    void setCloseClickListener(View.OnClickListener onClickListener);

    void setHeaderVisible(boolean visible);

    void setFragmentListener(BaseJaneCardFragment.HeaderStyle fragmentListener);

    void showCardAnim(JaneCardHeaderView.JaneCardAnim janeCardAnim);

    void showTalkText(String text);

    void bindShareState(CardShareState cardShareState);

    public static final class DefaultImpls {
        // Each bit of mask marks an argument that falls back to null.
        public static void changeCardInfo$default(JaneCardView janeCardView, String title, String subtitle, String extra, int mask, Object handler) {
            // A non-null handler marks a super call, which this form rejects.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: changeCardInfo");
            }
            if ((mask & 1) != 0) {
                title = null;
            }
            if ((mask & 2) != 0) {
                subtitle = null;
            }
            if ((mask & 4) != 0) {
                extra = null;
            }
            // Example: mask 5 sets bits 1 and 4, so title and extra become null and subtitle is
            // kept.
            janeCardView.changeCardInfo(title, subtitle, extra);
        }
    }
}
