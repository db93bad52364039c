// Stand-in for the voice SDK's entity (com.ralnevex.voice.entity.SysconfigEntity): the system
// configuration the dialog service returns, here the music player's download (url) and its logo.
package com.ralnevex.voice.entity;

public class SysconfigEntity {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;
        private String logo;

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }
    }
}
