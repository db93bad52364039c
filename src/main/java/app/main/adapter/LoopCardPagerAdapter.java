/*
 * Supplies card fragments to a pager with wrap-around clones. Besides the given fragments, the
 * constructor builds fresh instances of the first and last cards, each marked with an is_clone
 * argument. These clones serve the positions before the first real page and after the last one.
 * getItem shifts pager positions down by one, so real card k sits at pager position k+1. Clones
 * are created by reflection through the fragment class's public no-argument constructor.
 */
package app.main.adapter;

import android.os.Bundle;

import com.ralnevex.main.function.main.fragment.BaseJaneCardFragment;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class LoopCardPagerAdapter extends FragmentPagerAdapter {

    public ArrayList<BaseJaneCardFragment<?>>  fragments;

    public BaseJaneCardFragment lastClone;
    public BaseJaneCardFragment firstClone;


    public LoopCardPagerAdapter(FragmentManager fragmentManager, BaseJaneCardFragment<?>[] fragments) {
        super(fragmentManager);

        this.fragments = new ArrayList<>();
        this.fragments.addAll(Arrays.asList(fragments));

        // An empty array skips clone creation, which leaves both firstClone and lastClone null.
        if (this.fragments.size() > 0) {
            BaseJaneCardFragment fragment = this.fragments.get(0);
            this.firstClone = cloneFragment(fragment,fragment.getArguments());

            BaseJaneCardFragment fragment1 = this.fragments.get(this.fragments.size() - 1);
            this.lastClone = cloneFragment(fragment1,fragment1.getArguments());
        }
    }

    /**
     * The args are copied into a new Bundle, or an empty one is started when args is null, so
     * setting is_clone never alters the source fragment's arguments. Any reflection failure, such
     * as a class with no public no-argument constructor, is printed and yields null.
     */
    public final BaseJaneCardFragment cloneFragment(BaseJaneCardFragment<?> fragment, Bundle args) {
        try {
            BaseJaneCardFragment fragment1 = fragment.getClass().getConstructor().newInstance();
            Bundle newArguments = args != null ? new Bundle(args) : new Bundle();
            newArguments.putBoolean("is_clone", true);
            fragment1.setArguments(newArguments);

            return fragment1;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return null;
    }

    // Position 0 shows the clone of the last page, positions past the end show the clone of the first.
    @Override
    public BaseJaneCardFragment<?> getItem(int i) {
       // With three cards, i=0 gives lastClone, i=1 to 3 give cards 0 to 2, and i=4 or higher
       // gives firstClone.
       int index = i-1;
       if(index == -1){
           return lastClone;
       }else if(index >= fragments.size()){
           return firstClone;
       }else{
           return getFragmentAt(index);
       }
    }

    public BaseJaneCardFragment<?> getFragmentAt(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < fragments.size()) {
            return fragments.get(position);
        }

        return null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
