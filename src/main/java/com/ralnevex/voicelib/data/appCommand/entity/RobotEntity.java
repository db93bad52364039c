package com.ralnevex.voicelib.data.appCommand.entity;

/**
 * A robot command: behavior names the app feature to open ("healthfood", "expertvideo",
 * "expertdetail"...), keyword holds its arguments, doctorId (-1 when none) and tagId pick an
 * expert.
 */
public class RobotEntity {
    public String behavior;
    public String[] keyword;
    public long doctorId = -1;
    public long tagId;
}
