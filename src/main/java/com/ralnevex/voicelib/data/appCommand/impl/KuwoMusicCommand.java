package com.ralnevex.voicelib.data.appCommand.impl;

/**
 * A music command for the Kuwo player.
 */
public class KuwoMusicCommand {

    /**
     * What to look for: a song by name, singer or album, a line of lyric, or a song type.
     */
    public static class KuwoMusic {
        private String name;
        private String singer;
        private String album;
        private String lyric;
        private String songtype;

        public KuwoMusic(String name, String singer, String album, String lyric, String songtype) {
            this.name = name;
            this.singer = singer;
            this.album = album;
            this.lyric = lyric;
            this.songtype = songtype;
        }

        public String getName() {
            return name;
        }

        public String getSinger() {
            return singer;
        }

        public String getAlbum() {
            return album;
        }

        public String getLyric() {
            return lyric;
        }

        public String getSongtype() {
            return songtype;
        }
    }
}
