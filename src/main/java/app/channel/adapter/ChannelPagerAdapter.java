/*
 * Supplies a view pager with one WebCardFragment per entry of the channels list, and titles each
 * page with that entry's getImg value. setChannels replaces the list contents and notifies the
 * pager. getItemPosition answers POSITION_NONE, so the pager drops and rebuilds its existing pages
 * instead of keeping stale fragments.
 */
package app.channel.adapter;

import androidx.fragment.app.Fragment;

import com.ralnevex.voicelib.data.ReplaceData;

import java.util.ArrayList;
import java.util.List;

import app.recommend.card.WebCardFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Only setChannels fills this list here, and getCount and getItem read it, so a position must
     * stay below its size.
     */
    public final List<ReplaceData.Browsers> channels = new ArrayList<>();

    public ChannelPagerAdapter(@NotNull FragmentManager fm) {
        super(fm);
        Intrinsics.checkNotNullParameter(fm, "fm");
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        return WebCardFragment.factory.create(channels.get(position));
    }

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
    public int getItemPosition(@NotNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getImg();
    }
}
