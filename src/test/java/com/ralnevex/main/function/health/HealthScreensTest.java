/*
 * Tests three health screens, each built by Robolectric from the intent that opens it. One checks
 * the views filled from an expert's description, one checks how a long name is shortened for
 * editing, and one checks the index a range picker returns on confirm.
 */
package com.ralnevex.main.function.health;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralnevex.main.R;
import com.ralnevex.main.function.health.expertdoctor.activity.ExpertDesActivity;
import com.ralnevex.main.function.health.huofar.activity.ArrayPickerActivity;
import com.ralnevex.main.function.healthdata.activity.HealthDataNameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** Health screens started through their own intents. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest {

    @Test
    public void expertProfileShowsTheFieldsOfItsDescriptionAndHidesTheEmptyOnes() {
        // The description JSON has only majorJob and profession, so the test expects the
        // profession row shown and the majorPaper row gone.
        Intent intent = ExpertDesActivity.Launcher.createIntent(RuntimeEnvironment.getApplication(),
                "Dr. Lin", "{\"majorJob\":\"Cardiology\",\"profession\":\"Chief physician\"}", "City Hospital");
        Activity a = Robolectric.buildActivity(ExpertDesActivity.class, intent).setup().get();
        assertEquals("Dr. Lin", ((TextView) a.findViewById(R.id.tv_expert_des_name)).getText().toString());
        assertEquals("City Hospital", ((TextView) a.findViewById(R.id.tv_doctor_hospital)).getText().toString());
        assertEquals("Cardiology", ((TextView) a.findViewById(R.id.tv_expert_des_majorJob)).getText().toString());
        // The test expects ll_title_center to be gone on this screen.
        assertEquals(View.GONE, a.findViewById(R.id.ll_title_center).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_expert_des_majorPaper).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_expert_des_profession).getVisibility());
    }

    @Test
    public void nameEditCutsALongNameToSixteenCharacters() {
        // The name has 20 characters, and the screen is expected to keep the first 16.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthDataNameActivity.class)
                .putExtra("name", "ABCDEFGHIJKLMNOPQRST");
        Activity a = Robolectric.buildActivity(HealthDataNameActivity.class, intent).setup().get();
        EditText et = a.findViewById(R.id.et_healthdataname_name);
        assertEquals("ABCDEFGHIJKLMNOP", et.getText().toString());
        // The cursor is expected after the last kept character, at 16.
        assertEquals(16, et.getSelectionStart());
    }

    @Test
    public void rangePickerReturnsTheIndexOfThePreselectedValue() {
        // The range runs from 40 to 120 kg with 65.5 preselected; 65.5 lies 25.5 above the lower
        // bound, and the test expects index 25 back.
        Intent intent = ArrayPickerActivity.createRangeIntent(RuntimeEnvironment.getApplication(), 40, 120, 65.5, "kg");
        Activity a = Robolectric.buildActivity(ArrayPickerActivity.class, intent).setup().get();
        a.findViewById(R.id.confirm).performClick();
        // Runs the main-looper tasks queued by the click so that the result is set before the
        // shadow reads it.
        ShadowLooper.idleMainLooper();
        ShadowActivity shadow = Shadows.shadowOf(a);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The -1 default makes a missing "ksv" extra fail the check instead of passing as 0.
        assertEquals(25, shadow.getResultIntent().getIntExtra("ksv", -1));
    }
}
