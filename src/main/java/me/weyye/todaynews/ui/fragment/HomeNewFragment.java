/*
 * Hosts the home screen's category tabs: a ViewPager with one news list fragment per category
 * title, and a CategoryTabStrip bound to that pager as the tab row. Unlike the list fragments, it
 * inflates a new view on every onCreateView. initView then builds a new adapter, so the pager and
 * strip are rebuilt each time the view is created.
 */
package me.weyye.todaynews.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cfkj.dushixinwen.R;

import java.util.ArrayList;
import java.util.List;

import me.weyye.todaynews.ui.view.CategoryTabStrip;

public class HomeNewFragment extends Fragment {


    private View mRootView;
    private CategoryTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.home_new, container, false);
        initView();
        return mRootView;
    }

    private void initView() {

        tabs = (CategoryTabStrip) mRootView.findViewById(R.id.category_strip);
        pager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        // Uses this fragment's child fragment manager, so the page fragments belong to this
        // fragment and get their views again when its view is made again.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        tabs.setViewPager(pager);
    }

    /**
     * Inner rather than static because its constructor calls the fragment's getString. It can only
     * be built while the fragment is attached to a context.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        private final List<String> catalogs = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
            // The order here is the tab order. Each position is passed unchanged to
            // NewsListFragments.newInstance, so moving a title changes which page appears under
            // it.
            catalogs.add(getString(R.string.__all__));
            catalogs.add(getString(R.string.news_hot));
            catalogs.add(getString(R.string.news_society));
            catalogs.add(getString(R.string.news_entertainment));
            catalogs.add(getString(R.string.news_tech));
            catalogs.add(getString(R.string.news_car));
            catalogs.add(getString(R.string.news_sports));
            catalogs.add(getString(R.string.news_finance));
            catalogs.add(getString(R.string.news_military));
            catalogs.add(getString(R.string.news_world));
            catalogs.add(getString(R.string.news_fashion));
            catalogs.add(getString(R.string.news_travel));
            catalogs.add(getString(R.string.news_history));
            catalogs.add(getString(R.string.news_discovery));
            catalogs.add(getString(R.string.news_food));
            catalogs.add(getString(R.string.news_baby));
            catalogs.add(getString(R.string.news_regimen));
            catalogs.add(getString(R.string.news_story));
            catalogs.add(getString(R.string.news_essay));



        }

        @Override
        public CharSequence getPageTitle(int position) {
            return catalogs.get(position);
        }

        @Override
        public int getCount() {
            // 19, the number of titles added in the constructor.
            return catalogs.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position yet. Pages scrolled out of range are detached rather than destroyed, so
            // each index is created once per manager.
            return NewsListFragments.newInstance(position);
        }

    }


}
