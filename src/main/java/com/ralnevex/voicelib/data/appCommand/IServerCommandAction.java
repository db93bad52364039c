/*
 * Declares the callbacks through which the app carries out commands that arrive with a voice
 * answer, taking either plain values or the entity and command classes of this package. Every
 * method returns void, so a caller gets nothing back from these calls.
 */
package com.ralnevex.voicelib.data.appCommand;

import com.ralnevex.voicelib.data.DownAppData;
import com.ralnevex.voicelib.data.appCommand.entity.AddCalendarEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RobotEntity;
import com.ralnevex.voicelib.data.appCommand.entity.RouteMapInfo;
import com.ralnevex.voicelib.data.appCommand.impl.KuwoMusicCommand;
import com.ralnevex.voicelib.data.appCommand.impl.OpenWebCommand;
import com.ralnevex.voicelib.data.appCommand.impl.PhoneCommand;

/**
 * What the app does for the commands that come with a voice answer: downloads, calls, calendar
 * entries, music, route maps, web pages, robot behaviours and contact changes.
 */
public interface IServerCommandAction {
    void callClientDownloadApp(DownAppData downAppData);

    void callClientCallStart(String calltag);

    void callClientCallEnd();

    void callAddCalendar(AddCalendarEntity calEntity);

    void callCalendar(String selTime);

    void callClientMusicControl(String musictag, int cmd);

    /**
     * Takes the music fields as eight separate arrays plus an int isPlay, not as one track object.
     */
    void callClientMusicPlay(String[] src, String[] id, String[] name, String[] singer, String[] time, String[] album, String[] fromPackageName, int isPlay);

    void callClientMusicStop();

    void callClientShowRouteMap(RouteMapInfo info);

    void callClientActionViewHandlerMsg(PhoneCommand entity);

    void playVideo(String videoName, int wakeread, int wakeextend);

    void robot(RobotEntity robotEntity);

    void callClientShowWeb(OpenWebCommand.UrlEntity entity);

    void notifyServerContactAdded(long id);

    void notifyServerContactDeleted(long id);

    /**
     * Unlike the add and delete notices, this one carries two ids, oid and nid.
     */
    void notifyServerContactModified(long oid, long nid);

    /**
     * Takes two strings and a KuwoMusic holding name, singer, album, lyric and song type, where
     * callClientMusicControl takes only a tag and an int.
     */
    void kuwoMusicControl(String type, String action, KuwoMusicCommand.KuwoMusic kuwoMusic);
}
