package com.ralnevex.voicelib.data.appCommand.impl;

/**
 * A command to act on a phone number (dial it).
 */
public class PhoneCommand {
    public String number;
}
