// Stand-in for Baidu TTS's error (com.baidu.tts.client.SpeechError): a code and its message.
package com.baidu.tts.client;

public class SpeechError {
    public int code;
    public String description;

    public SpeechError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDetailMessage() {
        return "(" + code + ")" + description;
    }

    @Override
    public String toString() {
        return getDetailMessage();
    }
}
