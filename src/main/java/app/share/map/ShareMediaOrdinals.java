/*
 * Fills two identical arrays indexed by SocializeMedia ordinal. Each maps WEIXIN to 1 and
 * WEIXIN_MONMENT to 2, and leaves every other constant at the array default of 0. A switch can
 * then branch on these small case numbers rather than on the enum directly.
 */
package app.share.map;

import com.ralnevex.socialize.share.core.SocializeMedia;

/**
 * Ordinal lookup tables for switches over SocializeMedia.
 */
public final class ShareMediaOrdinals {
    public static final int[] $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia = new int[SocializeMedia.values().length];
    public static final int[] $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia$;

    static {
        SocializeMedia media = SocializeMedia.WEIXIN;
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia[media.ordinal()] = 1;
        SocializeMedia media1 = SocializeMedia.WEIXIN_MONMENT;
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia[media1.ordinal()] = 2;
        // The second array is final without an initializer, so it must be allocated in this static
        // block; it receives the same two entries as the first.
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia$ = new int[SocializeMedia.values().length];
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia$[media.ordinal()] = 1;
        $SwitchMap$com$ralnevex$socialize$share$core$SocializeMedia$[media1.ordinal()] = 2;
    }
}
