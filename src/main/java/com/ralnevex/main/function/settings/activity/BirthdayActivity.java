/*
 * Runs a birthday picker with three wrapping wheels for year, month and day, and returns the
 * picked date to the caller through setResult. initView builds all the label arrays, sets the
 * start position of each wheel and then registers the change listeners. onYearChanged and
 * onMonthChanged swap the day wheel's adapter to fit the month and leap year, and in the last year
 * of the list they hold months and days to today. They only do that when no "endYear" extra
 * earlier than the current year was given. dayIndex is shared between the day and month listeners
 * so a picked day survives a month change. onClick formats the wheel indexes into "birthday" and
 * "birthdaystr" extras.
 */
package com.ralnevex.main.function.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralnevex.common.base.activity.BaseActivity;
import com.ralnevex.common.base.presenter.BasePresenter;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.datewheel.WheelView;
import com.ralnevex.widget.datewheel.adapters.ArrayWheelAdapter;
import com.ralnevex.widget.toast.ToastUtil;

import java.util.Calendar;

import com.orhanobut.logger.Logger;

public class BirthdayActivity extends BaseActivity {
    /**
     * Values for the "flag" extra; onClick compares entryFlag with needNetworkFlag and, when they
     * match, refuses to confirm while the network is unavailable.
     */
    public static int defaultFlag = 0;
    public static int needNetworkFlag = 1;

    @BindView(R.id.bt_guidebirthday_cancel)
    public Button btGuidebirthdayCancel;

    @BindView(R.id.bt_guidebirthday_sure)
    public Button btGuidebirthdaySure;
    @BindView(R.id.wv_guidebirthday_year)
    public WheelView wvYear;
    @BindView(R.id.wv_guidebirthday_month)
    public WheelView wvMonth;
    @BindView(R.id.wv_guidebirthday_day)
    public WheelView wvDay;
    /**
     * Year labels built in initView; the wheel index is turned back into a year as startYear +
     * index in onClick and in the leap-year checks.
     */
    public String[] yearItems;
    public String[] monthItems;
    public String[] dayItems;
    /**
     * Prefixes of dayItems with 30, 28 and 29 entries, filled in initView; they share dayItems'
     * indexes, so index 4 is the same day label in each.
     */
    public String[] day30Items;
    public String[] day28Items;
    public String[] day29Items;
    /**
     * Year at index 0 of the year wheel when startYear does not exceed the last listed year;
     * replaced by a nonzero "startYear" extra.
     */
    public int startYear = 1900;

    /**
     * Read from the "flag" extra in initView; 0 (defaultFlag) when the extra is absent.
     */
    public int entryFlag;

    public int initialYear;
    public int currentMonth;
    /**
     * Set only when the list runs up to the current year; hold the months up to currentMonth and
     * the days up to today for the last year of the list.
     */
    public String[] daysToCurrent;
    public String[] monthsToCurrent;
    /**
     * Zero-based day the user last picked; seeded in initView, updated by onDayChanged and
     * re-applied, clamped, by onMonthChanged.
     */
    public int dayIndex;


    /**
     * Extras read back in initView: month and day are expected 1-based (1..12 and 1..31) because
     * initView subtracts one, and flag becomes entryFlag.
     */
    public static Intent newIntent(Context context, int initialYear, int currentMonth, int dayIndex, int flag) {
        Intent intent = new Intent(context, BirthdayActivity.class);
        intent.putExtra("year", initialYear);
        intent.putExtra("month", currentMonth);
        intent.putExtra("day", dayIndex);
        intent.putExtra("flag", flag);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pop_healthguide_birthday;
    }

    @Override
    public int getStatusBarColor() {
        return android.R.color.transparent;
    }

    @Override
    public BasePresenter createPresenter() {
        // This screen works without a presenter.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @Override
    public void initView() {
        // dayItems is expected to hold the 31 day labels used for long months.
        monthItems = MainApplication.Companion.getApplication().getResources().getStringArray(R.array.br_lib_widget_birthday_month);
        dayItems = MainApplication.Companion.getApplication().getResources().getStringArray(R.array.br_lib_widget_birthday_day);

        day30Items = new String[30];
        day28Items = new String[28];
        day29Items = new String[29];
        // Stops at dayItems.length - 1 so day30Items receives exactly 30 labels when dayItems has
        // 31; the 28 and 29 arrays take only their first entries.
        for (int i = 0; i < dayItems.length - 1; i++) {
            day30Items[i] = dayItems[i];

            if (i < day28Items.length) {
                day28Items[i] = dayItems[i];
            }
            if (i < day29Items.length) {
                day29Items[i] = dayItems[i];
            }

        }

        // 0 means no end year was passed; an end year is used only when it is positive and before
        // the current year.
        final int endYear = getIntent().getIntExtra("endYear", 0);
        int sYear = getIntent().getIntExtra("startYear", 0);
        if (sYear != 0) {
            startYear  = sYear;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        final int currentYear = calendar.get(Calendar.YEAR);
        // With an early end year the list runs from startYear to endYear, or the other way round
        // when endYear is smaller: startYear 1900 and endYear 1999 give 100 labels with index 0 at
        // 1900.
        if (endYear > 0 && endYear < currentYear) {
            if (endYear >= startYear) {
                yearItems = new String[endYear - startYear + 1];
                for (int i = startYear; i <= endYear; i++) {
                    yearItems[i - this.startYear] = String.format(getString(R.string.br_lib_widget_birthday_year_unit), i);
                }
            } else {
                yearItems = new String[startYear - endYear + 1];
                for (int i = endYear; i <= this.startYear; i++) {
                    yearItems[i - endYear] = String.format(getString(R.string.br_lib_widget_birthday_year_unit), i);
                }
            }

        } else {
            // Calendar.MONTH is zero-based, so currentMonth 0 is January, while DAY_OF_MONTH is
            // 1-based; these match the wheel indexes and the label count respectively.
            currentMonth = calendar.get(Calendar.MONTH);
            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            // Without an early end year the list ends at the current year, so its last index
            // stands for this year and is the one the month and day limits apply to.
            if (currentYear >= startYear) {
                yearItems = new String[currentYear - startYear + 1];
                for (int i = startYear; i <= currentYear; i++) {
                    yearItems[i - this.startYear] = String.format(getString(R.string.br_lib_widget_birthday_year_unit), i);
                }
            } else {
                yearItems = new String[startYear - currentYear + 1];
                for (int i = currentYear; i <= this.startYear; i++) {
                    yearItems[i - currentYear] = String.format(getString(R.string.br_lib_widget_birthday_year_unit), i);
                }
            }

            // In the current year only months and days up to today can be picked
            monthsToCurrent = new String[currentMonth + 1];

            // When currentMonth is 3 the loop copies 4 month labels, indexes 0 to 3.
            for (int i = 0; i <= currentMonth; i++) {
                monthsToCurrent[i] = monthItems[i];
            }
            // When today is the 10th, daysToCurrent holds 10 labels, indexes 0 to 9.
            daysToCurrent = new String[currentDay];
            for (int i = 0; i < currentDay; i++) {
                daysToCurrent[i] = dayItems[i];
            }
        }

        entryFlag = getIntent().getIntExtra("flag", 0);

        // Fallbacks when the caller passed no extras: year 1960, month 6 and day 15.
        initialYear = getIntent().getIntExtra("year", 1960);
        int m = getIntent().getIntExtra("month", 6);
        int d = getIntent().getIntExtra("day", 15);
        Logger.e("year=" + initialYear + " month=" + m + " day=" + d);

        int yearSelection;
        int monthSelection;
        int dateSelection;
        // An initial year inside the listed range maps to its index; initialYear 1985 with
        // startYear 1900 gives index 85. The second branch covers a list that runs from the
        // current year up to startYear. Anything else falls back to index 60, which is 1960 with
        // the default startYear.
        if (initialYear > 0 && initialYear <= currentYear && initialYear >= startYear) {
            yearSelection = initialYear - startYear;
        } else if (initialYear > 0 && initialYear <= startYear && initialYear >= currentYear) {
            yearSelection = initialYear - currentYear;
        } else {
            yearSelection = 60;
        }

        // Converts the 1-based month to a zero-based index; an out-of-range value falls back to
        // index 5, the sixth month.
        if (m > 0 && m <= 12) {
            monthSelection = m - 1;
        } else {
            monthSelection = 6 - 1;
        }

        // Same conversion for the day; an out-of-range value falls back to index 14, the 15th.
        if (d > 0 && d <= 31) {
            dateSelection = d - 1;
        } else {
            dateSelection = 15 - 1;
        }
        // Seeding dayIndex lets the first month change restore the initial day rather than day 1.
        dayIndex = dateSelection;

        // Cyclic wheels wrap from the last item back to the first.
        wvYear.setCyclic(true);
        wvYear.setVisibleItems(7);

        wvYear.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, yearItems));
        wvYear.setCurrentItem(yearSelection);

        wvMonth.setCyclic(true);
        wvMonth.setVisibleItems(7);

        wvDay.setCyclic(true);
        wvDay.setVisibleItems(7);

        // Month indexes 0, 2, 4, 6, 7, 9 and 11 have 31 days
        if (monthSelection == 0 || monthSelection == 2 || monthSelection == 4 || monthSelection == 6 || monthSelection == 7 || monthSelection == 9 || monthSelection == 11) {
            wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, dayItems));
        } else if (monthSelection == 1) {
            // February follows the leap rule for the year at startYear + yearSelection, giving 29
            // or 28 labels.
            if (isLeapYear(startYear + yearSelection)) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day29Items));
            } else {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day28Items));
            }
        } else {
            wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day30Items));
        }
        // When the year wheel starts on the last listed year, the months are cut to
        // monthsToCurrent, and if the start month is the current month the days are cut to
        // daysToCurrent as well.
        if (yearSelection == yearItems.length - 1) {
            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, monthsToCurrent));
            if (monthSelection == currentMonth) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, daysToCurrent));
            }
        } else {
            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, monthItems));
        }

        // Positions are set only after the final adapters are chosen, so each index applies to the
        // array the wheel actually shows.
        wvMonth.setCurrentItem(monthSelection);
        wvDay.setCurrentItem(dateSelection);

        // The lambdas capture endYear and currentYear, which is why both are final locals.
        wvYear.addChangingListener((wheel, oldValue, newValue) -> onYearChanged(endYear, currentYear, wheel, oldValue, newValue));
        wvMonth.addChangingListener((wheel, oldValue, newValue) -> onMonthChanged(endYear, currentYear, wheel, oldValue, newValue));
        wvDay.addChangingListener((wheel, oldValue, newValue) -> onDayChanged(wheel, oldValue, newValue));

    }

    /**
     * Gregorian rule: 1900 is divisible by 100 and not by 400, so it is not a leap year; 2000 is.
     */
    public final boolean isLeapYear(int year) {
        return year % 4 == 0 && year % 100 != 0 || year % 400 == 0;
    }

    /**
     * Cancel has no action here; only the confirm button produces a result.
     */
    @OnClick({R.id.bt_guidebirthday_cancel, R.id.bt_guidebirthday_sure})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_guidebirthday_cancel) {
        } else if (id == R.id.bt_guidebirthday_sure) {
            if (entryFlag == needNetworkFlag) {
                // Shows a network error toast and keeps the screen open without a result.
                if (!NetWorkUtils.isAvailable(BirthdayActivity.this)) {
                    ToastUtil.showNetworkErrorMsg();
                    return;
                }
            }


            // Reads zero-based indexes from all three wheels and builds the "birthday" string as
            // year-MM-DD.
            int y = wvYear.getCurrentItem();
            int m = wvMonth.getCurrentItem();
            int d = wvDay.getCurrentItem();
            Intent data = new Intent();
            StringBuffer sb = new StringBuffer();
            sb.append(startYear + y);
            sb.append("-");
            // Pads to two digits: month index 2 becomes "03", while index 11 becomes "12" with no
            // pad.
            if (m < 9) {
                sb.append("0");
            }
            sb.append(m + 1);
            sb.append("-");
            // Same padding for the day: index 4 gives "05" and index 9 gives "10".
            if (d < 9) {
                sb.append("0");
            }
            sb.append(d + 1);
            data.putExtra("birthday", sb.toString());
            // The label string uses the full month and day arrays; the shorter day arrays are
            // prefixes with the same indexes, so the label matches what the wheel showed.
            data.putExtra("birthdaystr", yearItems[y] + monthItems[m] + dayItems[d]);
            // RESULT_OK plus finish hands both extras back to the activity that started this
            // screen.
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Listener for the year wheel; returns early after the views are unbound (null) and when the
     * position did not change.
     */
    private void onYearChanged(int endYear, int currentYear, WheelView wheel, int oldValue, int newValue) {
        if (wvYear == null) {
            return;
        }

        if (oldValue == newValue) {
            return;
        }

        int y = wvYear.getCurrentItem();
        int m = wvMonth.getCurrentItem();
        int d = wvDay.getCurrentItem();

        // Months are unrestricted with an early end year or when the new year is not the last
        // listed one; otherwise the else branch caps them at today.
        if ((endYear > 0 && endYear < currentYear) || y != yearItems.length - 1) {

            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, monthItems));
            if (!isLeapYear(y + startYear)) {
                if (m == 1) {
                    // The adapter is replaced only when it does not already have 28 days, and a
                    // day past the 28th (index 28 or more) is moved to index 27.
                    if (wvDay.getViewAdapter().getItemsCount() != 28) {
                        wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day28Items));
                    }
                    if (d >= 28) {
                        wvDay.setCurrentItem(27);
                    }

                } else if (m == 0 || m == 2 || m == 4 || m == 6 || m == 7 || m == 9 || m == 11) {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, dayItems));

                } else {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day30Items));
                }

            } else {
                if (m == 1) {
                    if (wvDay.getViewAdapter().getItemsCount() != 29) {
                        wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day29Items));
                    }
                } else if (m == 0 || m == 2 || m == 4 || m == 6 || m == 7 || m == 9 || m == 11) {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, dayItems));

                } else {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day30Items));
                }
            }


        } else {

            // In the last year the month wheel is reset to its first entry; only when the current
            // month is January do the days also shrink to daysToCurrent and reset to the 1st.
            wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, monthsToCurrent));
            wvMonth.setCurrentItem(0);
            if (currentMonth == 0) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, daysToCurrent));
                wvDay.setCurrentItem(0);
            }
        }

    }

    /**
     * Listener for the month wheel; it picks the day array from the month index and, for February,
     * from the leap status of startYear + y.
     */
    private void onMonthChanged(int endYear, int currentYear, WheelView wheel, int oldValue, int newValue) {
        if (wvMonth == null) {
            return;
        }

        if (oldValue == newValue) {
            return;
        }

        int y = wvYear.getCurrentItem();
        int m = wvMonth.getCurrentItem();

        // The restriction to daysToCurrent applies only when the year list ends at the current
        // year, the last year is selected and the month is currentMonth.
        if ((endYear > 0 && endYear < currentYear) || y != yearItems.length - 1 || m != currentMonth) {
            String[] items;
            if (m == 0 || m == 2 || m == 4 || m == 6 || m == 7 || m == 9 || m == 11) {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, dayItems));
                items = dayItems;
            } else if (m == 1) {
                if (isLeapYear(y + startYear)) {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day29Items));
                    items = day29Items;
                } else {
                    wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day28Items));
                    items = day28Items;
                }
            } else {
                wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, day30Items));
                items = day30Items;
            }
            // Keep the last picked day, clamped to the new month's length
            int keptDayIndex = dayIndex;
            // Moving from the 31st (dayIndex 30) to a 30-day month selects index 29.
            if (dayIndex > items.length - 1) {
                wvDay.setCurrentItem(items.length - 1);
            } else {
                wvDay.setCurrentItem(dayIndex);
            }
            // Restores the unclamped value in case setCurrentItem notified onDayChanged; returning
            // to a 31-day month then shows the 31st again.
            dayIndex = keptDayIndex;
        } else {
            wvDay.setViewAdapter(new ArrayWheelAdapter<String>(BirthdayActivity.this, daysToCurrent));
            // For the current month of the last year the day wheel is cut to today and reset to
            // the first day.
            wvDay.setCurrentItem(0);
        }
    }

    /**
     * Records the day wheel's position as the remembered day for onMonthChanged.
     */
    private void onDayChanged(WheelView wheel, int oldValue, int newValue) {
        if (wvDay == null) {
            return;
        }

        dayIndex = wvDay.getCurrentItem();
    }

}
