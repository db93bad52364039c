package app.channel.adapter;

import androidx.fragment.app.Fragment;

import com.ralnevex.voicelib.data.ReplaceData;

import java.util.ArrayList;
import java.util.List;

import app.recommend.card.WebCardFragment;

import k.l.a.j_2;
import k.l.a.o_2;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ChannelPagerAdapter extends o_2 {

    public final List<ReplaceData.Browsers> channels = new ArrayList<>();

    public ChannelPagerAdapter(@NotNull j_2 fm) {
        super(fm);
        Intrinsics.checkNotNullParameter(fm, "fm");
    }

    /**
     * Builds a new WebCardFragment from the channel at this position.
     */
    @NotNull
    @Override
    public Fragment a(int position) {
        return WebCardFragment.factory.create(channels.get(position));
    }

    /**
     * Copies the entries, so later changes to the caller's list don't reach the pager until this
     * is called again.
     */
    public final void setChannels(@NotNull List<? extends ReplaceData.Browsers> list) {
        Intrinsics.checkNotNullParameter(list, "channels");
        channels.clear();
        channels.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Tab titles come from each channel's getImg() value.
        return channels.get(position).getImg();
    }
}
