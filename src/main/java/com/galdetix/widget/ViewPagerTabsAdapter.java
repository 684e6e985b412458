/*
 * Keeps a TabHost and a ViewPager in step and supplies the pager's fragments. The constructor
 * registers this object as the tab listener, as the pager's adapter and as its page listener, so
 * it must exist before any tab is added. addTab records a fragment class and its arguments at the
 * same index as the tab it adds, and getItem builds a fragment from those lists by position. A tab
 * change moves the pager and a page change moves the tabs.
 */
package com.galdetix.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * Joins a TabHost to a ViewPager: each tab is a page, a fragment made from its class and
 * arguments. Picking a tab turns the pager to its page and turning the pager picks the tab; the
 * OnTabChangeListener hears of each change.
 */
public class ViewPagerTabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    /**
     * Called after every tab change, whether it came from a tab tap or from a swipe through
     * onPageSelected.
     */
    public interface OnTabChangeListener {
        void onTabChanged();
    }

    private final Context context;
    private final TabHost tabHost;
    private final ViewPager viewPager;
    /**
     * classes and args are parallel lists indexed like the tabs; addTab appends to both together.
     */
    private final ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
    private final ArrayList<Bundle> args = new ArrayList<Bundle>();
    private OnTabChangeListener listener;

    public ViewPagerTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        context = activity;
        this.tabHost = tabHost;
        viewPager = pager;
        tabHost.setOnTabChangedListener(this);
        viewPager.setAdapter(this);
        viewPager.setOnPageChangeListener(this);
    }

    public Context getContext() {
        return context;
    }

    /** Adds a tab and its page: a fragment of the class (null for a page a subclass makes). */
    public void addTab(TabHost.TabSpec spec, Class<?> fragmentClass, Bundle arguments) {
        // The tab's content is an empty zero-size view because the page itself is shown by the
        // pager.
        spec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        classes.add(fragmentClass);
        args.add(arguments);
        tabHost.addTab(spec);
        // Tells the pager that its count grew, so it can make the new page.
        notifyDataSetChanged();
    }

    public void setOnTabChangeListener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Fragment.instantiate creates the class by name with the stored arguments;
        // FragmentPagerAdapter calls this only when it holds no fragment for that position yet.
        return Fragment.instantiate(context, classes.get(position).getName(), args.get(position));
    }

    @Override
    public void onTabChanged(String tabId) {
        // Uses the TabHost's index rather than the tab id, so tab order and page order must match.
        viewPager.setCurrentItem(tabHost.getCurrentTab());
        if (listener != null) {
            listener.onTabChanged();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the tab in turn calls onTabChanged, which is how the listener hears of swipes.
        tabHost.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
