/*
 * Turns a list of Android permission strings into the labels the user knows them by, one label per
 * permission group. The single static method walks the input in order, maps each known permission
 * to a string resource shared by its group, skips permissions it does not list, and drops a label
 * already collected. The result keeps the order in which each group first appears.
 */
package app.permission.util;

import android.Manifest;
import android.content.Context;

import com.ralnevex.main.R;

import java.util.ArrayList;
import java.util.List;

public class Permission {

    /** The names the user knows the permissions by, one per permission group, in the order given. */
    public static List<String> transformText(Context context, List<String> permissions) {
        // Holds resolved label text, not resource ids, so the duplicate check below compares what
        // the user would actually see.
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            int res;
            // Permissions of one group fall through to a shared resource; for example,
            // READ_CONTACTS, WRITE_CONTACTS and GET_ACCOUNTS all give the contacts label.
            switch (permission) {
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    res = R.string.br_lib_permission_name_calendar;
                    break;
                case Manifest.permission.CAMERA:
                    res = R.string.br_lib_permission_name_camera;
                    break;
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    res = R.string.br_lib_permission_name_contacts;
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    res = R.string.br_lib_permission_name_location;
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    res = R.string.br_lib_permission_name_microphone;
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.WRITE_CALL_LOG:
                    res = R.string.br_lib_permission_name_phone;
                    break;
                case Manifest.permission.BODY_SENSORS:
                    res = R.string.br_lib_permission_name_sensors;
                    break;
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                    res = R.string.br_lib_permission_name_sms;
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    res = R.string.br_lib_permission_name_storage;
                    break;
                // A permission not listed above adds nothing, and continue skips the getString
                // call, so an input of only such permissions returns an empty list.
                default:
                    continue;
            }
            // The label is resolved against the given context, so it follows that context's
            // language resources.
            String name = context.getString(res);
            // The duplicate check uses label text: [READ_SMS, CAMERA, SEND_SMS] gives two entries,
            // the SMS label and then the camera label.
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }
}
