/*
 * Builds two identical lookup tables that map each SkinPreviewActivity.SkinState, by its ordinal,
 * to a case number from 1 to 4. The static initializer fills both tables once, when the class is
 * first loaded. Any state not listed keeps the array default of 0, which matches none of the
 * numbered cases.
 */
package app.ui.skin.state;

import com.ralnevex.main.function.settings.activity.SkinPreviewActivity;

// Case tables for switch statements over SkinPreviewActivity.SkinState.
public final class SkinStateMapping {
    /**
     * The size comes from the current number of states, so an added state cannot index out of
     * range and simply reads 0.
     */
    public static final int[] $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState = new int[SkinPreviewActivity.SkinState.values().length];
    public static final int[] $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState$;

    static {
        SkinPreviewActivity.SkinState notPurchased = SkinPreviewActivity.SkinState.NOT_PURCHASED;
        $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState[notPurchased.ordinal()] = 1;
        SkinPreviewActivity.SkinState notDownload = SkinPreviewActivity.SkinState.NOT_DOWNLOAD;
        $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState[notDownload.ordinal()] = 2;
        SkinPreviewActivity.SkinState usable = SkinPreviewActivity.SkinState.USABLE;
        $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState[usable.ordinal()] = 3;
        SkinPreviewActivity.SkinState downloading = SkinPreviewActivity.SkinState.DOWNLOADING;
        $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState[downloading.ordinal()] = 4;
        // The second table repeats the same four entries as the first.
        $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState$ = new int[SkinPreviewActivity.SkinState.values().length];
        $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState$[notPurchased.ordinal()] = 1;
        $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState$[notDownload.ordinal()] = 2;
        $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState$[usable.ordinal()] = 3;
        $SwitchMap$com$ralnevex$main$function$settings$activity$SkinPreviewActivity$SkinState$[downloading.ordinal()] = 4;
    }
}
