/*
 * Pager adapter over a fixed array of prebuilt GridView pages. instantiateItem adds the page at
 * the given position to the ViewPager and returns that same view as the page key. destroyItem
 * removes the page again, and isViewFromObject compares by identity.
 */
package com.braletia.chatinput.adapter;

import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class EmoticonPagerAdapter extends PagerAdapter {

    private final GridView[] pages;

    public EmoticonPagerAdapter(GridView[] pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages[position]);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages[position]);
        return pages[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because the key that instantiateItem returns is the page view itself.
        return view == object;
    }
}
