/*
 * Shows a horizontally scrolling row of category tabs above a ViewPager with one
 * BookListenTopByCategoryFragment per menu loaded from LazyListenDataMan, plus a grid dialog
 * listing the same menus. The menus list feeds the header tabs, the pager adapter and the grid
 * adapter, so index i is the same category in all three. A header tap or grid tap moves the pager,
 * and page changes call selectTab. selectTab recolors the header, scrolls it and updates each
 * menu's isSelected flag for the grid. onCreateView must size the tab arrays and build the grid
 * adapter before initView, because initView ends by calling selectTab(0).
 */
package com.minobex.bbc.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.DensityUtil;
import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.etool.util.EToolHelper;
import android.util.Log;
import com.minobex.bbc.R;

import java.util.ArrayList;
import java.util.List;

public class TingshuDiscoveryTabFragment  extends Fragment {
	

	private PagerSlidingTabStrip tabs;
	
	ViewPager contentPager;
	Fragment currentTab ;
	CategoryPagerAdapter adapter;
	
	
	/**
	 * Makes sure loadMenus runs only on the first onResume of this fragment instance.
	 */
	private boolean isFirst = true;
	
	private HorizontalScrollView scrollView;
	
	private LinearLayout headTab;
	
	private TextView[] tabText;
	
	private View[] selectedLine;
	
	private  View[] tab;
	
	private GridView navigationGridView;
	
	private TypeNavigationAdapter<NavigationMenu> navigationAdapter;
	
	View navigationDialog;
	
	private View divider;
	/**
	 * onCreateView replaces this with the list from loadMenus. The grid adapter keeps that list
	 * object, and the pager adapter reads this field on each call.
	 */
	volatile List<NavigationMenu> menus= new ArrayList<NavigationMenu>();
	
	private void initNavigation(View v){
		
		navigationGridView = (GridView)v.findViewById(R.id.navigationList);
		navigationDialog = v.findViewById(R.id.navigationDialog);
		
		navigationAdapter  =  new TypeNavigationAdapter<NavigationMenu>(getActivity(), menus);
		navigationGridView.setAdapter(navigationAdapter);
		
		navigationGridView.setVerticalScrollBarEnabled(false);

		//下拉按钮选择标签的页面
		v.findViewById(R.id.pullDownBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both pull buttons toggle the dialog the same way, and tapping the dialog itself
				// also hides it.
				if(navigationDialog.getVisibility() == View.GONE){
					navigationDialog.setVisibility(View.VISIBLE);		
				}else{
					navigationDialog.setVisibility(View.GONE);
				}
				
			}
		});
		
		//上拉按钮切换弹窗的显示
		v.findViewById(R.id.pullUpBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(navigationDialog.getVisibility() == View.GONE){
					navigationDialog.setVisibility(View.VISIBLE);		
				}else{
					navigationDialog.setVisibility(View.GONE);
				}
				
			}
		});
		
		navigationGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(!(position >= 0 || position <= (menus.size()-1))){
					return;
				}
				
				NavigationMenu item = menus.get(position);

				
				if(item==null) return;

				// Jumps to the first menu whose category matches the tapped one, ignoring case, so
				// with duplicate categories the earliest index wins. The dialog closes whether or
				// not a match was found.
				for(int i=0;i<menus.size();i++){
					NavigationMenu menu = menus.get(i);
					if(item.getCategory().equalsIgnoreCase(menu.getCategory())){
						currentTab = adapter.getItem(i);
						contentPager.setCurrentItem(i);
						selectTab(i);
						break;
					}
				}				
					
				navigationDialog.setVisibility(View.GONE);
			}
			
		});
		
		navigationDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigationDialog.setVisibility(View.GONE);
			}
		});
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = inflater.inflate(R.layout.tingshu_tingshutab, container,false);
		headTab = (LinearLayout)v.findViewById(R.id.headTab);
		divider = v.findViewById(R.id.divider);
		scrollView = ((HorizontalScrollView)v.findViewById(R.id.scrollView));
		
		// Menus are loaded before the arrays below are sized from them, and the first entry is
		// flagged selected so the grid highlights it from the start.
		menus = LazyListenDataMan.getDataMan().loadMenus();
		if(menus.size() > 0){
			menus.get(0).isSelected = true;
		}
		
		tabText = new TextView[menus.size()];
		selectedLine = new View[menus.size()];
		tab = new View[menus.size()];
		// Order matters here. selectTab, reached from initView, writes into tabText, selectedLine
		// and navigationAdapter, and initTabsValue uses the tabs strip that initView assigns.
		initNavigation(v);
		initView(v);
		initTabsValue();
		
		return v;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		if(isFirst){
			isFirst = false;
			loadMenus();
		}
	}

	private void loadMenus() {
		// Both callbacks are empty, so the result of this request does not change menus or the
		// tabs built from them.
		LazyListenDataMan.getDataMan().listTingShuMenus(new HttpModuleHandleListener() {			
			@Override
			public void onFail(Object request, String message) {
			}
			
			@Override
			public void onComplete(Object request, Object ret) {
			}		
		});		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	 
	private void initView(View v){
		contentPager = (ViewPager)v.findViewById(R.id.pager);

		adapter = new CategoryPagerAdapter(getChildFragmentManager());
		contentPager.setAdapter(adapter);		
		// Keeps one page on each side of the current one alive in the pager.
		contentPager.setOffscreenPageLimit(1);
		
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
		
		tabs.setTextColorResource(R.color.black);
		tabs.setDividerColorResource(R.color.common_list_divider);
		tabs.setIndicatorColorResource(R.color.red);
		tabs.setSelectedTextColorResource(R.color.red);
		tabs.setViewPager(contentPager);
		
		tabs = (PagerSlidingTabStrip) v.findViewById(R.id.tabs);
		tabs.setTextColorResource(R.color.black);
		tabs.setDividerColorResource(R.color.common_list_divider);
		tabs.setIndicatorColorResource(R.color.red);
		tabs.setSelectedTextColorResource(R.color.red);
		tabs.setViewPager(contentPager);
		
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {      
			
			@Override
			public void onPageSelected(int position) {
				// getItem builds a new fragment on each call, so currentTab holds a fresh instance
				// for this position rather than the page the pager displays.
				currentTab = adapter.getItem(position);
				selectTab(position);
			}
			
			

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				//state = 0 idle ,1 dragging , 2 settle
			}
		});
		

		
		initHeadBar();
		
		//select the first
		currentTab = adapter.getItem(0);
		contentPager.setCurrentItem(0);
		
		selectTab(0);
		
		EToolHelper.init(); 
	}
	 
	
	private void initHeadBar(){
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		int i =0;

		// Each header view is stored at the same index as its menu, which selectTab relies on. A
		// tap only moves the pager and leaves the highlighting to the page-change listener
		// registered in initView.
		for(NavigationMenu menu:menus){
			View head = inflater.inflate(R.layout.tingshutab_item, headTab,false);
			TextView text = (TextView)head.findViewById(R.id.headText);
			text.setText(menu.getCategory());
			tabText[i] = text;
			
			View selecteLine = head.findViewById(R.id.selectedLine);
			selectedLine[i] = selecteLine;
			
			tab[i] = head;
			
			final int tabIndex = i;
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					contentPager.setCurrentItem(tabIndex);
				}
			});
			headTab.addView(head);
			
			i++;
		}
	}
	
	public void selectTab(int i){
		// Every header tab is taken as 104 dip wide, so the scroll target is the index times that
		// width. For example, if 104 dip is 312 px, selecting index 2 scrolls the strip to 624 px.
		int width = DensityUtil.dip2px(getActivity(), 104);
		
		int offset = width*i;
		
		for(int j=0;j<menus.size();j++){
			if(j == i){
				tabText[j].setTextColor(getResources().getColor(R.color.main_color));
				selectedLine[j].setVisibility(View.VISIBLE);
			}else{
				tabText[j].setTextColor(0XFF808080);
				selectedLine[j].setVisibility(View.GONE);
			}
		}
		
		scrollView.smoothScrollTo(offset, 0);
		
		// TypeNavigationAdapter reads these isSelected flags to highlight a grid cell, hence the
		// notifyDataSetChanged afterwards.
		for(int j=0;j<menus.size();j++){
			if(j == i){
				menus.get(j).isSelected = true;
			}else{
				menus.get(j).isSelected = false;
			}
		}
		navigationAdapter.notifyDataSetChanged();
	}
	
	class CategoryPagerAdapter extends FragmentStatePagerAdapter{

		public CategoryPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// Positions past the end of menus yield null instead of throwing.
			if(position<menus.size()){
				NavigationMenu menu = menus.get(position);
				f = new BookListenTopByCategoryFragment(menu.getCode());
			}
			return f;
		}
		
		@Override
		public int getCount() {
			return menus.size();
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return "test";
		}
		
	}
	
	
	
	public void onEventMainThread(String event) {
	}
	
	@SuppressLint("ResourceAsColor")
	private void initTabsValue() {
		// This runs after initView, so these values replace the colors set there on the tab strip.
		tabs.setIndicatorColor(0XFFFFFFFF);
		tabs.setDividerColor(0);
		
		tabs.setBackgroundColor(0XFFFFFFFF);
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
		tabs.setSelectedTextColor(getResources().getColor(R.color.main_color));
		tabs.setTextColor(0xffa0a0a0);
		
		Log.w("ttttttttttt",currentTab+"====init======="+contentPager+"=");
	}
}
