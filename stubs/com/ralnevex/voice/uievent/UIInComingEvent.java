// Stand-in for the voice SDK's UI event (com.ralnevex.voice.uievent.UIInComingEvent): a message
// from the voice service to the app's screens, posted on EventBus; msg.what says what it carries.
package com.ralnevex.voice.uievent;

import android.os.Message;

public class UIInComingEvent {
    public final Message message;

    public UIInComingEvent(Message message) {
        this.message = message;
    }
}
