/*
 * Maps each SocializeMedia constant, by ordinal, to a case number: 1 for WEIXIN, 2 for
 * WEIXIN_MONMENT, and 0 for every other constant.
 */
package share.media;

import com.ralnevex.socialize.share.core.SocializeMedia;

/*
 * 类说明：分享所需的媒体信息映射
 */
public final class ShareMediaSwitchMap {
    /**
     * Sized to the enum's constant count, so every ordinal indexes in range and unset entries stay
     * 0.
     */
    public static final int[] $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia = new int[SocializeMedia.values().length];

    static {
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia[SocializeMedia.WEIXIN.ordinal()] = 1;
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia[SocializeMedia.WEIXIN_MONMENT.ordinal()] = 2;
    }
}
