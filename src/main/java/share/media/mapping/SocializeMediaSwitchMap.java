/*
 * Maps each SocializeMedia constant, by its ordinal, to a small case number: WEIXIN to 1,
 * WEIXIN_MONMENT to 2 and QQ to 3.
 */
package share.media.mapping;

import com.ralnevex.socialize.share.core.SocializeMedia;

/**
 * Table from SocializeMedia ordinals to switch case indices.
 */
public final class SocializeMediaSwitchMap {
    /**
     * Sized to the enum so every ordinal is a valid index; constants not set below keep the
     * default 0, which matches none of the cases 1 to 3.
     */
    public static final int[] $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia = new int[SocializeMedia.values().length];

    static {
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia[SocializeMedia.WEIXIN.ordinal()] = 1;
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia[SocializeMedia.WEIXIN_MONMENT.ordinal()] = 2;
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia[SocializeMedia.QQ.ordinal()] = 3;
    }
}
