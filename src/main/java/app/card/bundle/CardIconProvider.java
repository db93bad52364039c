/*
 * Maps a card type number to a list of three mipmap resource ids, and one shared instance serves
 * every caller.
 */
package app.card.bundle;

import com.ralnevex.main.R;

import java.util.ArrayList;
import java.util.List;

public final class CardIconProvider {
    public static final CardIconProvider instance = new CardIconProvider();

    /**
     * Types 1 and 3 give the same _1 set and type 2 gives the _2 set. Any other type gives an
     * empty list. Each call builds a new mutable list, so a caller may change its copy.
     */
    public final List<Integer> getCardIcons(int type) {
        if (type == 1) {
            return kotlin.collections.CollectionsKt.mutableListOf(new Integer[]{Integer.valueOf(R.mipmap.icon_card_left_top_1), Integer.valueOf(R.mipmap.icon_card_right_top_1), Integer.valueOf(R.mipmap.icon_card_right_bottom_1)});
        }
        if (type == 2) {
            return kotlin.collections.CollectionsKt.mutableListOf(new Integer[]{Integer.valueOf(R.mipmap.icon_card_left_top_2), Integer.valueOf(R.mipmap.icon_card_right_top_2), Integer.valueOf(R.mipmap.icon_card_right_bottom_2)});
        }
        if (type != 3) {
            return new ArrayList<>();
        }
        return kotlin.collections.CollectionsKt.mutableListOf(new Integer[]{Integer.valueOf(R.mipmap.icon_card_left_top_1), Integer.valueOf(R.mipmap.icon_card_right_top_1), Integer.valueOf(R.mipmap.icon_card_right_bottom_1)});
    }
}
