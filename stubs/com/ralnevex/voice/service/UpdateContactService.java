// Stand-in for the voice SDK's contact upload (com.ralnevex.voice.service.UpdateContactService),
// which sends the phone's contacts to the dialog service so that names are recognised. The
// dialog service stand-in takes no contacts, so a start is only logged.
package com.ralnevex.voice.service;

import android.content.Context;
import android.util.Log;

public class UpdateContactService {
    public static void start(Context context) {
        Log.d("UpdateContactService", "contacts changed: no contact upload in this host");
    }
}
