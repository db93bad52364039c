/*
 * Starts UpdateContactService with the stored application context each time an observed content
 * change is reported.
 */
package app.contact;

import android.content.Context;
import android.database.ContentObserver;

import com.ralnevex.voice.service.UpdateContactService;

public class ContactObserver extends ContentObserver {
    public Context appContext;

    public ContactObserver(Context appContext) {
        // With no Handler, onChange runs directly on the thread that dispatches the change.
        super(null);
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public boolean deliverSelfNotifications() {
        return false;
    }

    @Override
    public void onChange(boolean selfChange) {
        UpdateContactService.start(appContext);
    }
}
