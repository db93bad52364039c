// Stand-in for the music player SDK's audio formats (in the SDK under the obfuscated name
// cn.zenrevik.autosdk.b).
package cn.zenrevik.autosdk.bean.notproguard;

public enum MusicFormat {
    MP3, AAC, FLAC
}
