package app.card.selection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.common.account.UserManager;
import com.ralnevex.main.R;
import com.ralnevex.utils.sp.SPUtils;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.main.function.main.fragment.MainFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.card.bundle.CardArguments;

/** A choice answer on the main screen: tapping the second row asks the assistant for it. */
@RunWith(RobolectricTestRunner.class)
public class SelectionTapTest {

    @Test
    public void tappedRowIsAskedAsTheNextQuestion() {
        // as after the guide, signed in (test state)
        SPUtils.putBoolean("app_first", false);
        UserManager.updateUser("{\"membId\":42,\"token\":\"t1\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.showCardFragment(CardArguments.INSTANCE.newsSelectionBundle(65537, "你想选哪个",
                new ArrayList<>(Arrays.asList("张三", "李四")), null), false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainFragment home = null;
        Fragment card = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainFragment) home = (MainFragment) f;
            if (f instanceof CardContainerFragment) card = ((CardContainerFragment) f).getCurrentFragment();
        }
        RecyclerView rows = card.requireView().findViewById(R.id.rv_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the question goes out (a pending answer) and stands last in the chat
        assertEquals(home.getPendingId(), (Long) home.getMAdapter().getItem(home.getMAdapter().getItemCount() - 1).getTime());
        assertEquals(main.getString(R.string.select_format_d, 2),
                home.getMAdapter().getItem(home.getMAdapter().getItemCount() - 1).getContent());
    }
}
