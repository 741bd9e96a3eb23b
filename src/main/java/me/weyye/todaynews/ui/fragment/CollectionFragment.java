/*
 * Lists the user's saved items through the collect list base class, and on a tap opens one of
 * three detail screens chosen from the tapped CollectionsBean. Each request re-reads the user id
 * from the "USERINFO" preferences and gives the base class's response handler to
 * AppApi.getCollection. The JSON it returns is parsed into CollectionsBean rows.
 */
package me.weyye.todaynews.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.cfkj.dushixinwen.R;

import me.weyye.todaynews.ui.activity.NewsDetailActivity;
import me.weyye.todaynews.ui.activity.UserDataActivity;
import me.weyye.todaynews.ui.activity.VideoDetailActivity;
import me.weyye.todaynews.ui.adapter.BaseAdapter;
import me.weyye.todaynews.ui.adapter.CollectionsAdapter;
import me.weyye.todaynews.ui.bean.CollectionsBean;
import me.weyye.todaynews.ui.view.SpaceItemDecoration;
import me.weyye.todaynews.utils.AppApi;

public class CollectionFragment extends CollectBaseRecycleViewsFragment {

    public static final String TAG = CollectionFragment.class.getSimpleName();
    private SharedPreferences sharedPreferences;

    @Override
    protected BaseAdapter getListAdapter() {
        // The adapter starts with no data; rows arrive only through the base class's handler.
        return new CollectionsAdapter(getActivity(), null, true);
    }

    @Override
    protected void setRecycleStyle(BaseAdapter adapter, RecyclerView recyclerView) {
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        // getDimension returns pixels as a float and intValue truncates, so 12.75 becomes 12
        // pixels of spacing between rows.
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
        // Falls back to a single space when no id is stored, and that value is still sent with the
        // request.
        String mUserId=sharedPreferences.getString("id", " ");
        AppApi.getCollection(mUserId,getResponseHandler(),0);
    }

    @Override
    protected void onRecycleItemClick(int position) {
        super.onRecycleItemClick(position);
        // Casts the row at the clicked position, so the adapter must hold a CollectionsBean at
        // that index.
        CollectionsBean mCollectionsBean=(CollectionsBean) mAdapter.getItem(position);
        String time=mCollectionsBean.getTime();
        String id=mCollectionsBean.getId();
        String content=mCollectionsBean.getContent();
        String video_url=mCollectionsBean.getVideo_url();
        String user_id=mCollectionsBean.getUser_id();
        String uid=mCollectionsBean.getUid();
        String title=mCollectionsBean.getTitle();
        String img=mCollectionsBean.getImg();
        String okname=mCollectionsBean.getOkname();
        String url=mCollectionsBean.getUrl();
        String groupid=mCollectionsBean.getGroupid();
        String itemid=mCollectionsBean.getItemid();
        // An empty or null group id opens the user-data screen. Otherwise has_video "0" opens the
        // video screen and any other value opens the news screen. For example, groupid "" goes to
        // UserDataActivity whatever has_video holds.
        if (TextUtils.isEmpty(mCollectionsBean.getGroupid())) {
            Intent intent = new Intent(getActivity(), UserDataActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("userid", user_id);
            intent.putExtra("title", title);
            intent.putExtra("video_url", video_url);
            intent.putExtra("img", img);
            // Only this branch prefixes url with a fixed base address; the other two branches pass
            // url unchanged.
            intent.putExtra("url", "https://news-portal.example/headlines" + url);
            intent.putExtra("uid", uid);
            intent.putExtra("content", content);
            intent.putExtra("okname", okname);
            intent.putExtra("time", time);
            startActivity(intent);
        } else if (mCollectionsBean.getHas_video().equals("0")) {
            // The video and news branches send the same four extras and differ only in the target
            // activity.
            Intent intent=new Intent(getActivity(), VideoDetailActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("itemId",itemid);
            intent.putExtra("title",title);
            intent.putExtra("groupId",groupid);
            startActivity(intent);
        } else {
            Intent intent=new Intent(getActivity(), NewsDetailActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("itemId",itemid);
            intent.putExtra("title",title);
            intent.putExtra("groupId",groupid);
            startActivity(intent);
        }
    }

    @Override
    protected Class<?> getParseJsonBeanClass() {
        return CollectionsBean.class;
    }

}
