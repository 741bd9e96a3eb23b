/*
 * Fragment that inflates user_data_fragment; its initView has nothing to wire up.
 */
package me.weyye.todaynews.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cfkj.dushixinwen.R;

public class UserDataFragment extends Fragment {
    public static final String TAG = UserDataFragment.class
            .getSimpleName();
    private View mRootView;

    public UserDataFragment() {
    }

    /**
     * Packs the ten strings into the arguments Bundle under keys spelled exactly like the
     * parameter names, for example "mTitle" and "Author_userid", so any reader must use those same
     * keys. setArguments keeps them when the fragment is recreated.
     */
    public static UserDataFragment newInstance(String img, String id, String mTitle,
                                               String uid, String okName, String video_url, String Author_userid,
                                               String time, String content, String mUrl) {
        Bundle args = new Bundle();
        args.putString("img", img);
        args.putString("id", id);
        args.putString("mTitle", mTitle);
        args.putString("uid", uid);
        args.putString("okName", okName);
        args.putString("video_url", video_url);
        args.putString("Author_userid", Author_userid);
        args.putString("time", time);
        args.putString("content", content);
        args.putString("mUrl", mUrl);
        UserDataFragment fragment = new UserDataFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.user_data_fragment, container, false);
        initView();
        return mRootView;
    }

    private void initView() {
    }
}
