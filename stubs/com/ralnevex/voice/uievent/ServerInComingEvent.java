// Stand-in for the voice SDK's service event (com.ralnevex.voice.uievent.ServerInComingEvent): a
// message from the app to the voice service, posted (sticky) on EventBus.
package com.ralnevex.voice.uievent;

import android.os.Message;

public class ServerInComingEvent {
    public final Message message;

    public ServerInComingEvent(Message message) {
        this.message = message;
    }
}
