package com.ralnevex.voicelib.msg;

/**
 * An answer the app sends back to the voice service to be shown and spoken: the dialog JSON.
 */
public class MsgAnswer {
    public final String answer;

    public MsgAnswer(String answer) {
        this.answer = answer;
    }
}
