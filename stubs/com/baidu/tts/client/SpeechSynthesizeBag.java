// Stand-in for Baidu TTS's batch item (com.baidu.tts.client.SpeechSynthesizeBag): a text and
// the utterance id that the listener callbacks report for it.
package com.baidu.tts.client;

public class SpeechSynthesizeBag {
    private String text;
    private String utteranceId;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }

    public String getUtteranceId() {
        return utteranceId;
    }
}
