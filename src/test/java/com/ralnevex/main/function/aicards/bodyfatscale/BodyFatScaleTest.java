package com.ralnevex.main.function.aicards.bodyfatscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSConnectFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSScaleMainFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSUserInfoFragment;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.ebelter.sdks.managers.ScaleManager;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSMeasurementFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BodyMeasurementReportFragment;
import androidx.appcompat.app.AppCompatActivity;
import app.card.bundle.CardArguments;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dao.DaoUtils;
import app.dao.Services;
import org.robolectric.RuntimeEnvironment;


/** The body-fat scale cards, opened from the main screen the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class BodyFatScaleTest {
    @Before
    public void openDatabase() {
        // as MainApplication.initUtils does (its initModules does not run here: no process name)
        Services.init(RuntimeEnvironment.getApplication());
        // the database outlives one test: rows that other tests left
        List<ScaleUserEntity> users = DaoUtils.getBodyFatManager().getAllUsers();
        List<ScaleEntity> scales = DaoUtils.getBodyFatManager().getAllScales();
        for (ScaleUserEntity user : users == null ? new ArrayList<ScaleUserEntity>() : users) {
            DaoUtils.getBodyFatManager().deleteUser(user.getAppUid());
            DaoUtils.getBodyFatManager().deleteRecordsByAppUid(user.getAppUid());
        }
        for (ScaleEntity scale : scales == null ? new ArrayList<ScaleEntity>() : scales) {
            DaoUtils.getBodyFatManager().deleteScale(scale.getMac());
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The card host as MainActivity.showCardFragment makes it for a card bundle. */
    static CardContainerFragment showCard(Bundle bundle) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CardContainerFragment container = CardContainerFragment.newInstance(bundle);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, container).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    @Test
    public void scaleCardAsksForAUserThenAScaleThenShowsTheMainCard() throws Exception {
        assertTrue(showCard(CardArguments.typeOnlyBundle()).getCurrentFragment() instanceof BFSUserInfoFragment);
        addUser();
        assertTrue(showCard(CardArguments.typeOnlyBundle()).getCurrentFragment() instanceof BFSConnectFragment);
        addScale();
        assertTrue(showCard(CardArguments.typeOnlyBundle()).getCurrentFragment() instanceof BFSScaleMainFragment);
    }

    static void addUser() {
        ScaleUserEntity user = new ScaleUserEntity();
        user.setAppUid("u1");
        user.setNike("Ann");
        user.setSex("F");
        user.setHeight(165);
        user.setAge(30);
        user.setStatus(ScaleEntity.STATUS_ADD);
        DaoUtils.getBodyFatManager().insert(user);
    }

    static void addScale() {
        ScaleEntity scale = new ScaleEntity();
        scale.setMac("AABBCCDDEEF1");
        scale.setName("Home");
        scale.setStatus(ScaleEntity.STATUS_ADD);
        DaoUtils.getBodyFatManager().insert(scale);
    }

    @Test
    public void aWeighingOnTheScaleIsSavedAndItsReportOpens() throws Exception {
        addUser();
        addScale();
        BluetoothAdapter.getDefaultAdapter().enable();
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        View main = container.getCurrentFragment().getView();
        waitFor(() -> "Ann".contentEquals(((TextView) main.findViewById(R.id.tv_user_name)).getText()));
        main.findViewById(R.id.bt_scale_measurement).performClick();
        waitFor(() -> container.getCurrentFragment() instanceof BFSMeasurementFragment);
        assertEquals(1, ScaleManager.putMeasurement("AA:BB:CC:DD:EE:F1", 58.5f, 24f, 480f));
        waitFor(() -> container.getCurrentFragment() instanceof BodyMeasurementReportFragment);
        ScaleRecordsEntity record = DaoUtils.getBodyFatManager().getLatestRecord();
        assertEquals(58.5f, record.getWeight(), 0.01f);
        assertEquals(24f, record.getFat(), 0.01f);
        assertEquals(480f, record.getResistance(), 0.01f);
        assertTrue(record.getBmr() > 0);
    }
}
