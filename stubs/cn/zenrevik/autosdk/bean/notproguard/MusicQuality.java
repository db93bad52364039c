// Stand-in for the music player SDK's sound qualities
// (cn.zenrevik.autosdk.bean.notproguard.MusicQuality), from the smallest stream to lossless.
package cn.zenrevik.autosdk.bean.notproguard;

public enum MusicQuality {
    FLUENT, HIGH_QUALITY, PERFECT, LOSSLESS;

    public boolean isLossless() {
        return this == LOSSLESS;
    }

    public boolean isHighQuality() {
        return this == HIGH_QUALITY || this == PERFECT;
    }
}
