// Stand-in for the voice SDK's event (com.ralnevex.voice.uievent.VoiceServiceInitedEvent) posted
// once the voice service listens for the app's messages.
package com.ralnevex.voice.uievent;

public class VoiceServiceInitedEvent {
}
