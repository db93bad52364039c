package com.ralnevex.voicelib.data.appCommand.impl;

/**
 * A command to open a web page.
 */
public class OpenWebCommand {

    /**
     * The page to open.
     */
    public static class UrlEntity {
        public String url;
    }
}
