/*
 * Adds nothing to DaoManager but a constructor; its static block builds a date format and discards
 * it.
 */
package app.dao;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateService extends DaoManager {

    static {
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    public DateService(Context context) {
        super(context);
    }

}
