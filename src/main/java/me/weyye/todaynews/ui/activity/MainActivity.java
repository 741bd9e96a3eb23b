/*
 * Keeps one lazily created fragment per menu page in mPages, all stacked in the activity's content
 * view. Switching hides the shown fragment and then adds or shows the target. The home page is
 * added in onCreate, and every other page is created on its first selection. A search query first
 * shows the search page, then passes the query to it.
 */
package me.weyye.todaynews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import me.weyye.todaynews.ui.fragment.BombNewsFragment;
import me.weyye.todaynews.ui.fragment.CollectionFragment;
import me.weyye.todaynews.ui.fragment.FansFagment;
import me.weyye.todaynews.ui.fragment.FollowingFragment;
import me.weyye.todaynews.ui.fragment.HomeNewFragment;
import me.weyye.todaynews.ui.fragment.NewsListFragment;
import me.weyye.todaynews.ui.fragment.SearchListFragment;
import me.weyye.todaynews.ui.fragment.TipOffFragment;

/**
 * 启动页：先显示首页频道，其余页面都从菜单进入。每个 Fragment 只添加一次，之后只显示或隐藏。
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Indexes 0 to 6 are menu pages and index 7 is search. The array's length also sizes mPages.
     */
    private static final String[] TITLES = {"首页", "视频", "热帖", "爆料", "我的收藏", "我的关注", "我的粉丝", "搜索"};
    private static final int SEARCH = 7;
    /**
     * These ids sit above the page indexes, so onOptionsItemSelected can tell activity launches
     * apart from pages.
     */
    private static final int LOGIN = 8;
    private static final int TW = 9;
    private static final int VIDIO = 10;

    private final Fragment[] mPages = new Fragment[TITLES.length];
    private Fragment mShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShown = mPages[0] = new HomeNewFragment();
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mShown).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SearchView searchView = new SearchView(this);
        // show commits before returning, so the search page exists even on the first search.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ((SearchListFragment) show(SEARCH)).refreshData(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // The search item comes first and always appears in the bar with its SearchView. The seven
        // page items follow, each with an id equal to its index.
        menu.add(0, SEARCH, 0, TITLES[SEARCH]).setActionView(searchView).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        for (int i = 0; i < SEARCH; i++) {
            menu.add(0, i, 0, TITLES[i]);
        }
        menu.add(0, LOGIN, 0, "登录");
        menu.add(0, TW, 0, "图文上传");
        menu.add(0, VIDIO, 0, "视频上传");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == LOGIN) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (id == TW) {
            startActivity(new Intent(this, TWActivity.class));
        } else if (id == VIDIO) {
            startActivity(new Intent(this, VidioActivity.class));
        } else if (id < SEARCH) {
            show(id);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private Fragment show(int index) {
        // Picking the page already shown hides and shows the same fragment in one transaction,
        // which leaves it visible.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().hide(mShown);
        if (mPages[index] == null) {
            mPages[index] = create(index);
            transaction.add(android.R.id.content, mPages[index]);
        } else {
            transaction.show(mPages[index]);
        }
        // commitNow runs the transaction before returning, so callers can use the returned
        // fragment straight away.
        transaction.commitNow();
        return mShown = mPages[index];
    }

    private Fragment create(int index) {
        switch (index) {
            case 1:
                return NewsListFragment.newInstance("video");
            case 2:
                return new BombNewsFragment();
            case 3:
                return new TipOffFragment();
            case 4:
                return new CollectionFragment();
            case 5:
                return new FollowingFragment();
            case 6:
                return new FansFagment();
            // Index 7 (SEARCH) lands here. Index 0 never reaches create, because onCreate fills
            // mPages[0].
            default:
                return new SearchListFragment();
        }
    }
}
