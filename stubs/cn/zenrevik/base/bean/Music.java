// Stand-in for the music player SDK's song (cn.zenrevik.base.bean.Music), as its search and
// status listeners hand it over; the app reads none of its fields.
package cn.zenrevik.base.bean;

public class Music {
}
