package com.ralnevex.main.function.aicards.downloadapp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.downloadapp.service.DownloadAppService;
import com.ralnevex.main.function.main.activity.CardContainerActivity;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.utils.sp.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.card.bundle.CardArguments;

/** The download card (34) lists the apps of the answer; "download" hands the app to the download service. */
@RunWith(RobolectricTestRunner.class)
public class DownloadAppCardTest {

    @Test
    public void downloadHandsTheAppToTheService() throws Exception {
        ArrayList<String> apps = new ArrayList<>(Collections.singletonList(
                "小游戏$$4.0M$$1.0$$$$$$$$http://127.0.0.1:18080/app/process$$$$$$$$com.example.game$$1"));
        CardContainerActivity host = Robolectric.buildActivity(CardContainerActivity.class).setup().get();
        host.restoreState(CardArguments.INSTANCE.downloadAppBundle(1, "为你找到这些应用", apps));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        CardContainerFragment container = (CardContainerFragment) host.getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = container.getCurrentFragment().requireView().findViewById(R.id.rv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("小游戏", ((TextView) row.findViewById(R.id.tv_appname)).getText().toString());

        SPUtils.putBoolean("sp_download_app_4g", true); // downloads on mobile data were allowed before
        row.findViewById(R.id.tv_download).performClick();
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DownloadAppService.class.getName().equals(started.getComponent().getClassName()));
        assertTrue(started.getStringExtra("entity_json").contains("com.example.game"));
    }
}
