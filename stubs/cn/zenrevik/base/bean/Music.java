// Stand-in for the music player SDK's song (cn.zenrevik.base.bean.Music), as its search and
// status listeners hand it over.
package cn.zenrevik.base.bean;

public class Music {
    public String name;
    public String artist;
    public String album;
}
