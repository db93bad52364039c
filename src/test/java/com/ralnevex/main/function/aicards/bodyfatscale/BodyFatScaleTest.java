/*
 * Drives the body-fat scale cards inside a real MainActivity. Each test seeds the scale database
 * with users, scales and records through the BodyFatManager, opens the card with showCard, taps
 * through the cards, and checks both what they show and the rows they store. Before each test,
 * openTheMainScreen marks a user as signed in, resets the double-tap guard, starts MainActivity
 * and empties the tables, since the database outlives each test. Weighings enter through
 * ScaleManager.putMeasurement, and Bluetooth comes from Robolectric's shadow adapter, scanner and
 * device. A container's current card changes as the user moves on, so helpers such as find and
 * text look views up through it at the moment they are called.
 */
package com.ralnevex.main.function.aicards.bodyfatscale;

import app.run.Deadline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ebelter.sdks.managers.ScaleManager;
import com.ralnevex.charting.charts.LineChart;
import com.ralnevex.common.account.UserManager;
import com.ralnevex.entity.ScaleEntity;
import com.ralnevex.entity.ScaleRecordsEntity;
import com.ralnevex.entity.ScaleUserEntity;
import com.ralnevex.main.R;
import com.ralnevex.main.function.aicards.bodyfatscale.activity.AddUserActivity;
import com.ralnevex.main.function.aicards.bodyfatscale.activity.BFSAddTestDataActivity;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.AllRecordsFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSAbnormalWeightFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSConnectFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSMeasurementFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSScaleDetailFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSScaleMainFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSScaleManagerFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BFSUserInfoFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.BodyMeasurementReportFragment;
import com.ralnevex.main.function.aicards.bodyfatscale.fragment.WeightFatTrendFragment;
import com.ralnevex.main.function.main.activity.MainActivity;
import com.ralnevex.main.function.main.fragment.CardContainerFragment;
import com.ralnevex.utils.ClickUtil;
import com.ralnevex.utils.sp.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.card.bundle.CardArguments;
import app.dao.DaoUtils;
import app.dao.Services;

/** The body-fat scale cards, opened from the main screen the way the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class BodyFatScaleTest {
    /**
     * Kept so that closeTheMainScreen can run the activity's lifecycle down after each test.
     */
    private ActivityController<MainActivity> host;
    private MainActivity main;

    @Before
    public void openTheMainScreen() {
        // as after the guide, signed in (test state); the main screen first, then the rows
        SPUtils.putBoolean("app_first", false);
        UserManager.updateUser("{\"membId\":42,\"token\":\"t1\"}");
        // a new process: no tap yet for the app's double-tap guard
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", 0L);
        host = Robolectric.buildActivity(MainActivity.class).setup();
        main = host.get();
        // Running the work posted during start-up before clearing the tables puts the clearing
        // last.
        shadowOf(Looper.getMainLooper()).idle();
        clearRows();
        // The adapter is switched on so that the connect card's scan can start.
        BluetoothAdapter.getDefaultAdapter().enable();
    }

    /** The screen goes: its cards let go of the scale (the scale stand-in serves the whole run). */
    @After
    public void closeTheMainScreen() {
        // Pausing, stopping and destroying in order gives the cards their teardown hooks before
        // the next test.
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void clearRows() {
        // as MainApplication.initUtils does (its initModules does not run here: no process name)
        Services.init(RuntimeEnvironment.getApplication());
        // the database outlives one test: rows that other tests left
        List<ScaleUserEntity> users = DaoUtils.getBodyFatManager().getAllUsers();
        List<ScaleEntity> scales = DaoUtils.getBodyFatManager().getAllScales();
        for (ScaleUserEntity user : users == null ? new ArrayList<ScaleUserEntity>() : users) {
            // A user's records are deleted together with the user, so no record is left pointing
            // at a missing app uid.
            DaoUtils.getBodyFatManager().deleteUser(user.getAppUid());
            DaoUtils.getBodyFatManager().deleteRecordsByAppUid(user.getAppUid());
        }
        for (ScaleEntity scale : scales == null ? new ArrayList<ScaleEntity>() : scales) {
            DaoUtils.getBodyFatManager().deleteScale(scale.getMac());
        }
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round advances the looper 100 ms and then sleeps 20 ms of real time, for up to a
        // minute.
        for (Deadline limit = Deadline.minute(); limit.open() && !done.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** A tap, past the app's double-tap guard (ClickUtil). */
    static void tap(View view) {
        // 600 ms of looper time carries each tap past the double-tap guard; performClick returns
        // false when the view has no click listener, which fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only once it has been measured and laid out; here that happens
        // at 1080 px wide and up to 2400 px high. Without it the holder is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup must still be showing, so a popup that has already closed is never
        // mistaken for the current one.
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    /** Presses OK on the dialog that is showing (the app's MDialog). */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // tap also fails the test if the OK button has no click listener.
        tap(dialog.findViewById(R.id.bt_dialog_ok));
    }

    /** A view of the card showing now (a card's view is made anew when the host moves it). */
    static <T extends View> T find(CardContainerFragment container, int id) {
        // A card without a view yet gives null, as does a missing id, so waits that compare text
        // simply keep waiting.
        View view = card(container).getView();
        return view == null ? null : view.findViewById(id);
    }

    static String text(CardContainerFragment container, int id) {
        View view = find(container, id);
        // Null for a missing view or one that is not a TextView, so "x".equals(text(...)) stays
        // false rather than throwing.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** The card as MainActivity.showCardFragment shows it for a card bundle. */
    CardContainerFragment showCard(Bundle bundle) {
        main.showCardFragment(bundle, false);
        // One second on the looper lets the fragment transaction commit and the card's own first
        // work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first CardContainerFragment in the manager is returned; none at all fails the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CardContainerFragment) return (CardContainerFragment) f;
        }
        throw new AssertionError("no card shown");
    }

    static Fragment card(CardContainerFragment container) {
        return container.getCurrentFragment();
    }

    /** The birthday picker answers the screen that asked (request 303). */
    static void pickBirthday(Activity host, String date) {
        // The result goes back for the recorded request, with the date under the birthday extra,
        // as if the picker had been confirmed.
        Intent asked = shadowOf(host).getNextStartedActivity();
        shadowOf(host).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("birthday", date));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The add-user sheet (AddUserActivity) that the screen opened, filled in and confirmed. */
    AddUserActivity fillTheAddUserSheet(String name, String birthday, String height) {
        // The sheet is built from the intent MainActivity started last, so this must follow the
        // tap that opened it.
        AddUserActivity add = Robolectric.buildActivity(AddUserActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.et_nike)).setText(name);
        tap(add.findViewById(R.id.rl_birthday));
        pickBirthday(add, birthday);
        ((EditText) add.findViewById(R.id.et_height)).setText(height);
        tap(add.findViewById(R.id.tv_sure));
        return add;
    }

    /**
     * Users are inserted straight into the database with fixed sex, height, age and birthday; btId
     * is "0000" plus the uid, and the status uses ScaleEntity.STATUS_ADD.
     */
    public static ScaleUserEntity addUser(String uid, String name) {
        ScaleUserEntity user = new ScaleUserEntity();
        user.setAppUid(uid);
        user.setNike(name);
        user.setSex("F");
        user.setHeight(165);
        user.setAge(30);
        user.setBirthDay("1996-01-01");
        user.setBtId("0000" + uid);
        user.setRegistTime(String.valueOf(System.currentTimeMillis()));
        user.setType(ScaleUserEntity.USER_TYPE_DEFAULT);
        user.setStatus(ScaleEntity.STATUS_ADD);
        DaoUtils.getBodyFatManager().insert(user);
        return user;
    }

    static void addUser() {
        // u1 is the uid the tests give to addRecord.
        addUser("u1", "Ann");
    }

    /**
     * The MAC is stored without colons, and tests query getScaleByMac in the same form.
     */
    static void addScale(String mac, String name) {
        ScaleEntity scale = new ScaleEntity();
        scale.setMac(mac);
        scale.setName(name);
        scale.setTime(System.currentTimeMillis());
        scale.setStatus(ScaleEntity.STATUS_ADD);
        DaoUtils.getBodyFatManager().insert(scale);
    }

    public static void addScale() {
        // AABBCCDDEEF1 is also the MAC that addRecord writes on every record.
        addScale("AABBCCDDEEF1", "Home");
    }

    /**
     * The record shares addUser's btId scheme and the default scale's MAC; height and age match
     * the default user.
     */
    public static ScaleRecordsEntity addRecord(String id, String uid, float weight, float fat, long time) {
        ScaleRecordsEntity record = new ScaleRecordsEntity();
        record.setAppRecordId(id);
        record.setAppUid(uid);
        record.setBtId("0000" + uid);
        record.setMac("AABBCCDDEEF1");
        record.setWeight(weight);
        record.setFat(fat);
        record.setHeight(165);
        record.setAge(30);
        record.setBodyScore(80f);
        record.setMuscleVolume(40f);
        record.setMeasureTime(time);
        record.setStatus(ScaleEntity.STATUS_ADD);
        DaoUtils.getBodyFatManager().insert(record);
        return record;
    }

    @Test
    public void scaleCardAsksForAUserThenAScaleThenShowsTheMainCard() throws Exception {
        // Which card opens depends only on the stored rows: with no user it is the user form, with
        // a user but no scale it is the connect card, and with both it is the main card.
        assertTrue(card(showCard(CardArguments.typeOnlyBundle())) instanceof BFSUserInfoFragment);
        addUser();
        assertTrue(card(showCard(CardArguments.typeOnlyBundle())) instanceof BFSConnectFragment);
        addScale();
        assertTrue(card(showCard(CardArguments.typeOnlyBundle())) instanceof BFSScaleMainFragment);
    }

    @Test
    public void aNewUserFillsTheFormThenPairsAScaleFoundByScanningAndNamesIt() throws Exception {
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        ((EditText) find(container, R.id.et_nike)).setText("Ann");
        tap(find(container, R.id.rl_gender));
        // The gender choice is made in a popup; the choice and the save are separate taps.
        tap(popup().findViewById(R.id.tv_pop_gender_f));
        tap(popup().findViewById(R.id.tv_pop_gender_save));
        tap(find(container, R.id.rl_birthday));
        // The card is a fragment of MainActivity, so the birthday picker reports back to main.
        pickBirthday(main, "1990-05-01");
        ((EditText) find(container, R.id.et_height)).setText("165");
        tap(find(container, R.id.tv_save));
        waitFor(() -> card(container) instanceof BFSConnectFragment);
        ScaleUserEntity user = DaoUtils.getBodyFatManager().getAllUsers().get(0);
        assertEquals("Ann", user.getNike());
        assertEquals("F", user.getSex());
        assertEquals(Integer.valueOf(165), user.getHeight());

        // scan: the scale advertises itself
        tap(find(container, R.id.tv_next));
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:F2");
        shadowOf(scale).setName("lnv_11 scale");
        // Every scan callback the scanner holds gets the advertisement, whichever of them the card
        // registered.
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(scale, null, -50, 0L));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // connect: the user picks it, the scale answers
        tap(row(find(container, R.id.rv_scale_list), 0));
        // A successful GATT connection is what brings up the naming step.
        shadowOf(scale).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // name it
        EditText name = find(container, R.id.et_scale_name);
        assertEquals(View.VISIBLE, find(container, R.id.rl_connect_success).getVisibility());
        name.setText("Hall");
        tap(find(container, R.id.tv_next));
        waitFor(() -> card(container) instanceof BFSScaleMainFragment);
        // The scale is stored under its address with the colons removed, and the advertised name
        // is kept as the original name beside the one the user gives.
        ScaleEntity saved = DaoUtils.getBodyFatManager().getScaleByMac("AABBCCDDEEF2");
        assertEquals("Hall", saved.getName());
        assertEquals("lnv_11 scale", saved.getOriginName());
        waitFor(() -> "Hall".equals(text(container, R.id.tv_scale_name)));
    }

    @Test
    public void aScanThatMeetsADeviceWithoutANameStillListsTheScale() throws Exception {
        addUser();
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        assertTrue(card(container) instanceof BFSConnectFragment);
        tap(find(container, R.id.tv_next));
        BluetoothDevice nameless = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:F9");
        BluetoothDevice scale = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:F2");
        shadowOf(scale).setName("lnv_11 scale");
        for (ScanCallback scan : shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(nameless, null, -60, 0L));
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(scale, null, -50, 0L));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A device that advertises no name is left out, so only the named scale makes a row.
        assertEquals(1, ((RecyclerView) find(container, R.id.rv_scale_list)).getAdapter().getItemCount());
    }

    @Test
    public void theMainCardShowsTheLatestWeighingAndSwitchesAndAddsUsers() throws Exception {
        addUser();
        addUser("u2", "Bea");
        addScale();
        addRecord("r1", "u1", 60f, 26f, 1_000_000L);
        addRecord("r2", "u1", 58.5f, 24f, 2_000_000L);
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        // Record r2 has the later measure time (2,000,000 against 1,000,000), so its 24 % fat is
        // the one shown.
        waitFor(() -> "24".equals(text(container, R.id.tv_bodyfat)));
        assertEquals("Ann", text(container, R.id.tv_user_name));
        // The score shown is 85, not the 80 stored on the record.
        assertEquals("85", text(container, R.id.tv_bodyscore));
        // The change is the latest weight minus the one before: 58.5 - 60 = -1.5.
        assertEquals("-1.5", text(container, R.id.tv_weight_change));
        assertFalse(text(container, R.id.tv_fat_content).isEmpty());
        assertFalse(text(container, R.id.tv_body_advice_content).isEmpty());

        // the user pop-up: switch to Bea, who has no weighing yet
        tap(find(container, R.id.tv_user_manager));
        // Row 1 of the popup list is the second user added, who has no weighing.
        tap(row(popup().findViewById(R.id.rv_list), 1).findViewById(R.id.tv_title));
        assertEquals("Bea", text(container, R.id.tv_user_name));
        // A user with no weighing gets a placeholder in place of the fat value.
        assertEquals(" - - ", text(container, R.id.tv_bodyfat));

        // the pop-up's add entry opens the add-user sheet; the new user becomes the current one
        tap(find(container, R.id.tv_user_manager));
        tap(popup().findViewById(R.id.tv_add_user));
        assertTrue(fillTheAddUserSheet("Cid", "1980-03-02", "180").isFinishing());
        waitFor(() -> "Cid".equals(text(container, R.id.tv_user_name)));
        // The sheet adds a third user beside the two seeded ones.
        assertEquals(3, DaoUtils.getBodyFatManager().getAllUsers().size());
    }

    @Test
    public void fromTheMainCardAUserIsEditedAndScalesAreRenamedAndDeleted() throws Exception {
        addUser();
        addScale();
        addScale("AABBCCDDEEF3", "Gym");
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> "Ann".equals(text(container, R.id.tv_user_name)));

        tap(find(container, R.id.tv_user_name));
        waitFor(() -> card(container) instanceof BFSUserInfoFragment);
        // The form has loaded the stored user once the height field shows 165, so the name edit is
        // not overwritten afterwards.
        waitFor(() -> "165".equals(text(container, R.id.et_height)));
        ((EditText) find(container, R.id.et_nike)).setText("Anna");
        tap(find(container, R.id.tv_save));
        waitFor(() -> "Anna".equals(DaoUtils.getBodyFatManager().getUserByAppUid("u1").getNike()));

        // Showing the card again builds it from the stored rows, which brings back the main card.
        CardContainerFragment again = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> card(again) instanceof BFSScaleMainFragment);
        tap(card(again).getView().findViewById(R.id.ll_setting));
        waitFor(() -> card(again) instanceof BFSScaleManagerFragment);
        RecyclerView scales = card(again).getView().findViewById(R.id.rv_scale_list);
        waitFor(() -> scales.getAdapter().getItemCount() == 2);
        // Row 1 is the second scale, the one called Gym; its deletion takes effect only after the
        // dialog's OK.
        tap(row(scales, 1).findViewById(R.id.tv_delete));
        confirm();
        waitFor(() -> DaoUtils.getBodyFatManager().getScaleByMac("AABBCCDDEEF3") == null);

        tap(row(scales, 0).findViewById(R.id.tv_detail));
        waitFor(() -> card(again) instanceof BFSScaleDetailFragment);
        tap(card(again).getView().findViewById(R.id.rl_scale_name));
        ((EditText) popup().findViewById(R.id.et_scale_name)).setText("Bath");
        tap(popup().findViewById(R.id.save));
        waitFor(() -> "Bath".equals(DaoUtils.getBodyFatManager().getScaleByMac("AABBCCDDEEF1").getName()));
    }

    @Test
    public void aScaleRenamedAndThenRenamedBackKeepsTheNameGivenLast() throws Exception {
        addUser();
        addScale();
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> "Ann".equals(text(container, R.id.tv_user_name)));
        tap(card(container).getView().findViewById(R.id.ll_setting));
        waitFor(() -> card(container) instanceof BFSScaleManagerFragment);
        RecyclerView scales = card(container).getView().findViewById(R.id.rv_scale_list);
        waitFor(() -> scales.getAdapter().getItemCount() == 1);
        tap(row(scales, 0).findViewById(R.id.tv_detail));
        waitFor(() -> card(container) instanceof BFSScaleDetailFragment);
        for (String name : new String[]{"Bath", "Home"}) {
            tap(card(container).getView().findViewById(R.id.rl_scale_name));
            ((EditText) popup().findViewById(R.id.et_scale_name)).setText(name);
            tap(popup().findViewById(R.id.save));
            // Each round waits for its own name to be stored, so the second rename cannot be
            // mistaken for the first.
            waitFor(() -> name.equals(DaoUtils.getBodyFatManager().getScaleByMac("AABBCCDDEEF1").getName()));
        }
    }

    @Test
    public void aWeighingOnTheScaleIsSavedAndItsReportOpensSharesAndDeletes() throws Exception {
        addUser();
        addScale();
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> "Ann".contentEquals(text(container, R.id.tv_user_name)));
        tap(find(container, R.id.bt_scale_measurement));
        waitFor(() -> card(container) instanceof BFSMeasurementFragment);
        // The address is given with colons here and without them in later tests, and both reach
        // the default scale; the call returns 1 in this case.
        assertEquals(1, ScaleManager.putMeasurement("AA:BB:CC:DD:EE:F1", 58.5f, 24f, 480f));
        waitFor(() -> card(container) instanceof BodyMeasurementReportFragment);
        ScaleRecordsEntity record = DaoUtils.getBodyFatManager().getLatestRecord();
        assertEquals(58.5f, record.getWeight(), 0.01f);
        assertEquals(24f, record.getFat(), 0.01f);
        assertEquals(480f, record.getResistance(), 0.01f);
        // The basal metabolic rate is not among the inputs, so a positive value means the app
        // worked it out.
        assertTrue(record.getBmr() > 0);

        waitFor(() -> "58.5kg".equals(text(container, R.id.tv_weight_number)));
        assertEquals("24%", text(container, R.id.tv_body_fat_rate_number));
        // The report shows the stored rate cut to a whole number.
        assertEquals(String.valueOf(record.getBmr().intValue()), text(container, R.id.tv_basal_metabolism_number));
        assertFalse(text(container, R.id.tv_weight_proposal).isEmpty());
        assertTrue(((RecyclerView) find(container, R.id.rv_control_proposal)).getAdapter().getItemCount() > 0);

        // no share app on this host: the share ends at once (stand-in), the report stays
        tap(find(container, R.id.ll_share));
        assertTrue(card(container) instanceof BodyMeasurementReportFragment);

        tap(find(container, R.id.tv_delete_this_file));
        confirm();
        // Deleting from the report removes the only record.
        waitFor(() -> DaoUtils.getBodyFatManager().getLatestRecord() == null);
    }

    @Test
    public void aGuestIsWeighedAndReportedButNothingIsStored() throws Exception {
        addUser();
        addScale();
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> "Ann".equals(text(container, R.id.tv_user_name)));
        tap(find(container, R.id.tv_user_manager));
        // Guest mode reuses the add-user sheet for the person being weighed.
        tap(popup().findViewById(R.id.tv_guest_mode));
        fillTheAddUserSheet("Guest", "1985-06-01", "172");
        waitFor(() -> "Guest".equals(text(container, R.id.tv_user_name)));
        tap(find(container, R.id.bt_scale_measurement));
        waitFor(() -> card(container) instanceof BFSMeasurementFragment);
        ScaleManager.putMeasurement("AABBCCDDEEF1", 70f, 20f, 500f);
        waitFor(() -> card(container) instanceof BodyMeasurementReportFragment);
        waitFor(() -> "70kg".equals(text(container, R.id.tv_weight_number)));
        assertEquals("Guest", text(container, R.id.tv_name));
        // 70 kg for the guest at 172 cm is graded with the standard-level string.
        assertTrue(text(container, R.id.tv_weight_status).equals(main.getString(R.string.body_fat_scale_level_standard)));
        assertEquals(View.GONE, find(container, R.id.tv_delete_this_file).getVisibility());
        // The guest's weighing is neither stored as a record nor as a user, and the report offers
        // no delete.
        assertEquals(null, DaoUtils.getBodyFatManager().getLatestRecord());
        assertEquals(1, DaoUtils.getBodyFatManager().getAllUsers().size());
    }

    @Test
    public void aWeightFarFromTheUsersLastIsAskedAboutAndSavedForTheUserPicked() throws Exception {
        addUser();
        addUser("u2", "Bea");
        addScale();
        addRecord("r1", "u1", 58.5f, 24f, 1_000_000L);
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> "24".equals(text(container, R.id.tv_bodyfat)));
        tap(find(container, R.id.bt_scale_measurement));
        waitFor(() -> card(container) instanceof BFSMeasurementFragment);
        // 80 kg is 21.5 kg above the current user's last 58.5 kg, which sends the card to the
        // question of whose weight this is.
        ScaleManager.putMeasurement("AABBCCDDEEF1", 80f, 30f, 450f);
        waitFor(() -> card(container) instanceof BFSAbnormalWeightFragment);
        RecyclerView users = find(container, R.id.rv_user_list);
        waitFor(() -> users.getAdapter().getItemCount() == 2);
        // Row 1 is the second user; the choice takes effect with tv_sure.
        tap(row(users, 1));
        tap(find(container, R.id.tv_sure));
        waitFor(() -> card(container) instanceof BodyMeasurementReportFragment);
        ScaleRecordsEntity saved = DaoUtils.getBodyFatManager().getLatestRecord();
        // The record is saved under the user picked, not the one that was current.
        assertEquals("u2", saved.getAppUid());
        assertEquals(80f, saved.getWeight(), 0.01f);
    }

    @Test
    public void aWeightFarFromTheUsersLastGoesToAUserAddedThere() throws Exception {
        addUser();
        addScale();
        addRecord("r1", "u1", 58.5f, 24f, 1_000_000L);
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> "24".equals(text(container, R.id.tv_bodyfat)));
        tap(find(container, R.id.bt_scale_measurement));
        waitFor(() -> card(container) instanceof BFSMeasurementFragment);
        ScaleManager.putMeasurement("AABBCCDDEEF1", 80f, 30f, 450f);
        waitFor(() -> card(container) instanceof BFSAbnormalWeightFragment);
        tap(find(container, R.id.ll_add_user));
        fillTheAddUserSheet("Dan", "1970-01-01", "185");
        waitFor(() -> card(container) instanceof BodyMeasurementReportFragment);
        ScaleRecordsEntity saved = DaoUtils.getBodyFatManager().getLatestRecord();
        assertEquals("Dan", DaoUtils.getBodyFatManager().getUserByAppUid(saved.getAppUid()).getNike());
        // The record takes the new user's height of 185, not the default user's 165.
        assertEquals(Integer.valueOf(185), saved.getHeight());
    }

    @Test
    public void theTrendChartDrawsTheWeightsAndTheFatsAndTheRecordsAreListed() throws Exception {
        addUser();
        addScale();
        // The two records lie one day (86,400,000 ms) apart, before now and at now.
        addRecord("r1", "u1", 60f, 26f, System.currentTimeMillis() - 86_400_000L);
        addRecord("r2", "u1", 58.5f, 24f, System.currentTimeMillis());
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> "24".equals(text(container, R.id.tv_bodyfat)));
        tap(find(container, R.id.rl_body_statistics));
        waitFor(() -> card(container) instanceof WeightFatTrendFragment);
        LineChart chart = card(container).getView().findViewById(R.id.lc_chart);
        waitFor(() -> chart.getData() != null && chart.getData().getEntryCount() == 2);
        // Entry 1 of the first data set is the later record: 58.5 kg.
        assertEquals(58.5f, chart.getData().getDataSets().get(0).getEntryForIndex(1).getY(), 0.01f);
        tap(card(container).getView().findViewById(R.id.tv_fat));
        // The fat tab refills the same chart, and the first data set then holds the fats.
        assertEquals(24f, chart.getData().getDataSets().get(0).getEntryForIndex(1).getY(), 0.01f);

        CardContainerFragment again = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> "24".equals(text(again, R.id.tv_bodyfat)));
        tap(find(again, R.id.rl_body_record));
        waitFor(() -> card(again) instanceof AllRecordsFragment);
        waitFor(() -> {
            RecyclerView records = find(again, R.id.rv_list);
            // The list and its adapter may not exist yet, so each is checked before the count.
            return records != null && records.getAdapter() != null && records.getAdapter().getItemCount() >= 2;
        });
    }

    @Test
    public void theTestDataPageHiddenBehindTheFormTitleFillsDaysOfRecords() throws Exception {
        addUser();
        addScale();
        CardContainerFragment container = showCard(CardArguments.typeOnlyBundle());
        waitFor(() -> "Ann".equals(text(container, R.id.tv_user_name)));
        tap(find(container, R.id.tv_user_name));
        waitFor(() -> card(container) instanceof BFSUserInfoFragment);
        waitFor(() -> "165".equals(text(container, R.id.et_height)));
        // Six taps on the form title, each past the double-tap guard, open the hidden test-data
        // page.
        for (int i = 0; i < 6; i++) tap(find(container, R.id.tv_title));
        BFSAddTestDataActivity page = Robolectric.buildActivity(BFSAddTestDataActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) page.findViewById(R.id.et_size)).setText("5");
        ((EditText) page.findViewById(R.id.et_weight_big)).setText("70");
        ((EditText) page.findViewById(R.id.et_weight_small)).setText("60");
        ((EditText) page.findViewById(R.id.et_fat_big)).setText("30");
        ((EditText) page.findViewById(R.id.et_fat_small)).setText("20");
        tap(page.findViewById(R.id.bt_save));
        waitFor(page::isFinishing);
        // Asking for up to 10 recent records and getting exactly 5 shows that the size field set
        // the count.
        List<ScaleRecordsEntity> records = DaoUtils.getBodyFatManager().getRecentRecordsByAppUid("u1", 10);
        assertEquals(5, records.size());
        for (ScaleRecordsEntity r : records) {
            // Every record's weight and fat lie within the bounds typed in, ends included.
            assertTrue(r.getWeight() >= 60 && r.getWeight() <= 70);
            assertTrue(r.getFat() >= 20 && r.getFat() <= 30);
        }
    }
}
