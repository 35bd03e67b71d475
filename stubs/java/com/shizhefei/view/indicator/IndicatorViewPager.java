// Stand-in for the com.shizhefei ViewPagerIndicator library: joins an Indicator and a ViewPager, so a
// tab tap turns the page and a page turn or drag moves the current tab and its scroll bar.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
    private final Indicator indicator;
    private final ViewPager viewPager;
    private boolean clickIndicatorAnim = true;

    public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
        this.indicator = indicator;
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                IndicatorViewPager.this.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                IndicatorViewPager.this.indicator.setCurrentItem(position, true);
            }
        });
        Indicator.OnItemSelectedListener turnPage = new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                IndicatorViewPager.this.viewPager.setCurrentItem(select, clickIndicatorAnim);
            }
        };
        if (indicator instanceof FixedIndicatorView) {
            ((FixedIndicatorView) indicator).setPagerLink(turnPage);
        } else {
            indicator.setOnItemSelectListener(turnPage);
        }
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        viewPager.setAdapter(adapter.pagerAdapter);
        indicator.setAdapter(adapter.indicatorAdapter);
        indicator.setCurrentItem(viewPager.getCurrentItem());
    }

    public void setPageOffscreenLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setCurrentItem(int item, boolean anim) {
        viewPager.setCurrentItem(item, anim);
        indicator.setCurrentItem(item, anim);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /** Whether a tab tap turns the page with the scroll animation. */
    public void setClickIndicatorAnim(boolean anim) {
        this.clickIndicatorAnim = anim;
    }

    public void setIndicatorOnTransitionListener(Indicator.OnTransitionListener listener) {
        indicator.setOnTransitionListener(listener);
    }

    /** One fragment page and one tab view per position. */
    public abstract static class IndicatorFragmentPagerAdapter {
        final FragmentPagerAdapter pagerAdapter;
        final Indicator.IndicatorAdapter indicatorAdapter = new Indicator.IndicatorAdapter() {
            @Override
            public int getCount() {
                return IndicatorFragmentPagerAdapter.this.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return getViewForTab(position, convertView, parent);
            }
        };

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            pagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }
            };
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }
}
