package cn.zenrevik.autosdk.api;

/**
 * 在线搜索类型
 * 
 */
public enum SearchMode {
    /**
     * 综合搜索(歌手、专辑、主题、歌词、MV等)
     */
    ALL,

    /**
     * 歌手搜索
     */
    ARTIST,

    /**
     * 专辑搜索
     */
    ALBUM,

    /**
     * 模糊搜搜. 歌名\歌词    待定
     */
    LRC,

    /**
     * 主题(老司机推荐)搜搜
     */
    THEME,

    /**
     * MV搜索
     */
    MV,

}
