// Stand-in for the music player SDK's playing commands (cn.zenrevik.autosdk.api.PlayState).
package cn.zenrevik.autosdk.api;

public enum PlayState {
    STATE_PLAY, STATE_PAUSE, STATE_PRE, STATE_NEXT
}
