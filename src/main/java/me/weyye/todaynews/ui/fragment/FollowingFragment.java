/*
 * Lists the accounts the current user follows as a linear, evenly spaced list on top of
 * BaseRecycleViewsFragment. It sends AppApi.getFollowing with the id stored under "id" in the
 * "USERINFO" preferences and parses the rows as FollowingBean. Its adapter and spacing match the
 * fans list; only the API call differs.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cfkj.dushixinwen.R;

import me.weyye.todaynews.base.BaseApplication;
import me.weyye.todaynews.ui.adapter.BaseAdapter;
import me.weyye.todaynews.ui.adapter.FollowingAdapter;
import me.weyye.todaynews.ui.bean.FollowingBean;
import me.weyye.todaynews.ui.view.SpaceItemDecoration;
import me.weyye.todaynews.utils.AppApi;

public class FollowingFragment extends BaseRecycleViewsFragment {
    private String mUrl;
    private String mId;
    private boolean islogin;
    public static final String TAG = FollowingFragment.class.getSimpleName();
    private SharedPreferences sharedPreferences;
    private BaseApplication mAppLoader;

    @Override
    protected BaseAdapter getListAdapter() {
        return new FollowingAdapter(getActivity(), null,true);
    }

    @Override
    protected void setRecycleStyle(BaseAdapter adapter, RecyclerView recyclerView) {
        //创建默认的线性LayoutManager

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        Float mSpace = getResources().getDimension(R.dimen.space_twelve);
        int space = mSpace.intValue();
        //设置分割线
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        //设置布局管理器
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void sendHttpRequest() {

        sharedPreferences=getActivity().getSharedPreferences("USERINFO",Context.MODE_PRIVATE);
        // Uses a single space when no id is stored. The preferences are re-read on every request,
        // so a newly stored id takes effect on the next refresh.
        String mUserId=sharedPreferences.getString("id", " ");
        AppApi.getFollowing(mUserId,getResponseHandler(),0);

    }

    @Override
    protected Class<?> getParseJsonBeanClass() {
        return FollowingBean.class;
    }

}
