/*
 * Pager adapter built from two parallel lists. Each addFragment call appends a fragment class and
 * its title at the same index. The page count is the list size, and each requested page is built
 * fresh from its class by reflection.
 */
package io.cytenix.akolyt.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class PageAdapter extends FragmentStatePagerAdapter {

    /**
     * Index i here matches index i in titles; only addFragment writes either list, and it appends
     * to both, so they stay the same length.
     */
    private final List<Class<? extends Fragment>> fragmentClasses = new ArrayList<>();

    private final List<String> titles = new ArrayList<>();

    public PageAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(final Class<? extends Fragment> fragmentClass, final String title) {
        fragmentClasses.add(fragmentClass);
        titles.add(title);
    }

    // Number of pages
    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

    // Creates the fragment for a page through its no-argument constructor
    @Override
    public Fragment getItem(final int position) {
        try {
            // getConstructor finds only public constructors, so each registered class needs a
            // public no-argument one; a position outside 0..getCount()-1 throws from List.get.
            return fragmentClasses.get(position).getConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            // Reflection failures, including an exception thrown inside the constructor, surface
            // as an unchecked UnsupportedOperationException wrapping the cause.
            throw new UnsupportedOperationException(e);
        }
    }

    // Title of a page
    @Override
    public CharSequence getPageTitle(final int position) {
        return titles.get(position);
    }
}
