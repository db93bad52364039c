package app.health.card.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnevex.main.function.main.activity.CardContainerActivity;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Card 28 built by the card container from its bundle ("f" = 28). */
@RunWith(RobolectricTestRunner.class)
public class PhysiqueTestCardTest {

    @Test
    public void theTestAsksTheFirstQuestionOfTheBankWithItsFiveAnswers() throws Exception {
        CardContainerActivity host = Robolectric.buildActivity(CardContainerActivity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putInt("f", 28);
        host.restoreState(bundle);
        for (int i = 0; i < 8; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        CardContainerFragment container = (CardContainerFragment) host.getSupportFragmentManager().getFragments().get(0);
        String shown = texts(container.getCurrentFragment().getView());
        assertTrue(shown, shown.startsWith("第1题/共60题|1|您精力充沛吗？|没有|很少|有时|经常|总是|"));
    }

    private static String texts(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        return out.toString();
    }
}
