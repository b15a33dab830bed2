/*
 * Hosts a two-page swiper whose first page is the daily listening list and whose second is the
 * category list, with a sliding tab strip and two custom tab headers kept in step with it.
 * onCreateView inflates the layout, then initView wires up the pager, the strip and the headers,
 * and initTabsValue restyles the strip afterwards. A page change, whether from a swipe or from a
 * tap on a header, reaches selectTab through the strip's listener. selectTab recolours the header
 * texts and swaps which underline is visible. A separate query button hands off to the query
 * screen.
 */
package com.minobex.bbc;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.etool.util.EToolHelper;
import com.tormevex.listen.ListenForwardHelper;
import com.minobex.bbc.tools.ListenCategoryFragment;

public class IndexTabFragment extends Fragment {

    IndexPagerAdapter adapter;
    Fragment currentTab;

    /**
     * The state adapter calls getItem only when it has no saved fragment for a position. Position
     * 0 gives the index list and every other position gives the category list, so with a count of
     * 2 position 1 is the category page.
     */
    class IndexPagerAdapter extends FragmentStatePagerAdapter {
        public IndexPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return new ListenIndexFragment();
            else
                return new ListenCategoryFragment();
        }

        @Override
        public int getCount() {
            // Must match the two header views and selectTab, which only tells index 0 apart from
            // the rest.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "test";
        }
    }

    private View selectedLine;
    private View selectedLine2;
    private View localTab;
    private View webTab;

    private TextView localBookText;
    private TextView webHeadText;

    ViewPager contentPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.bbc_radiotab, container, false);
        initView(view);
        initTabsValue();

        return view;
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }



    /**
     * Expects the inflated layout to hold the pager, the strip, both underline views, both header
     * texts, both header containers and the query button. Each is looked up by id and used without
     * a null check.
     */
    private void initView(View view) {
        contentPager = (ViewPager) view.findViewById(R.id.pager);
        // Uses this fragment's child fragment manager, so the pages belong to this fragment and go
        // with its view.
        adapter = new IndexPagerAdapter(getChildFragmentManager());
        contentPager.setAdapter(adapter);
        // With only two pages, a limit of one keeps the page next to the visible one alive, so
        // both pages stay created while swiping.
        contentPager.setOffscreenPageLimit(1);

        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);

        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);

        selectedLine = view.findViewById(R.id.selectedLine);
        selectedLine2 = view.findViewById(R.id.selectedLine2);


        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setTextColorResource(R.color.black);
        tabs.setDividerColorResource(R.color.common_list_divider);
        tabs.setIndicatorColorResource(R.color.red);
        tabs.setSelectedTextColorResource(R.color.red);
        tabs.setViewPager(contentPager);

        // The listener goes on the strip, which is bound to the pager just above, and selectTab
        // keeps the custom headers in step with the page shown.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentTab = adapter.getItem(position);
                selectTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        currentTab = adapter.getItem(0);

        localBookText = (TextView) view.findViewById(R.id.localBookText);
        webHeadText = (TextView) view.findViewById(R.id.webHeadText);
        localTab = view.findViewById(R.id.localTab);
        webTab = view.findViewById(R.id.webTab);


        // Tapping a header only moves the pager; the highlight changes afterwards, when the
        // page-change listener fires.
        localTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(0);
            }
        });
        webTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentPager.setCurrentItem(1);
            }
        });

        view.findViewById(R.id.queryBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListenForwardHelper.toListenQuery(getActivity());
            }
        });

        // Moving to the page that is already current does not fire onPageSelected, so the first
        // header is highlighted here directly.
        contentPager.setCurrentItem(0);
        selectTab(0);
        EToolHelper.init();
    }


    /**
     * Any index other than 0 selects the second header. For example, selectTab(1) gives the second
     * text the main colour, gives the first text a fixed colour, and shows only selectedLine2.
     */
    public void selectTab(int index) {
        if (index == 0) {
            localBookText.setTextColor(getResources().getColor(R.color.main_color));
            webHeadText.setTextColor(0xff808080);
            selectedLine.setVisibility(View.VISIBLE);
            selectedLine2.setVisibility(View.GONE);
        } else {
            localBookText.setTextColor(0xff808080);
            webHeadText.setTextColor(getResources().getColor(R.color.main_color));
            selectedLine.setVisibility(View.GONE);
            selectedLine2.setVisibility(View.VISIBLE);
        }
    }

    public void onEventMainThread(String notification) {
    }

    private PagerSlidingTabStrip tabs;

    /**
     * Must run after initView, which assigns tabs. Its setters replace the indicator and text
     * colours set there, so these are the values that end up shown.
     */
    @SuppressLint("ResourceAsColor")
    private void initTabsValue() {
        tabs.setIndicatorColor(0xffffffff);
        tabs.setDividerColor(0);
        tabs.setBackgroundColor(0xffffffff);
        // applyDimension converts dp to pixels for the screen density, and the int cast drops the
        // fraction. At density 2.0 the underline is 2 px and the indicator 10 px; at 1.5 they come
        // out as 1 px and 7 px.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        tabs.setSelectedTextColor(getResources().getColor(R.color.main_color));
        tabs.setTextColor(0xffa0a0a0);
        Log.w("ttttttttttt", "" + currentTab + "====init=======" + contentPager + "=");
    }

}
