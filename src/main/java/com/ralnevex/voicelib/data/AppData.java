package com.ralnevex.voicelib.data;

/**
 * An answer item that carries a server command for the app, such as an OpenMapCommand.
 */
public class AppData extends BaseData {
    public Object serverCommand;
}
