/*
 * Shows one web page in a WebView built in code. newInstance stores the address in the arguments
 * Bundle, and onCreateView reads it back and loads it into a new WebView each time the view is
 * created.
 */
package me.weyye.todaynews.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that loads the "url" argument; links open inside it, so its history can be walked
 * back.
 */
public class WebViewFrgment extends Fragment {
    public static final String TAG = WebViewFrgment.class.getSimpleName();
    /**
     * Public so a host can call canGoBack or goBack on it. It is null until onCreateView has run.
     */
    public WebView mWebView;

    public static WebViewFrgment newInstance(String title, String url) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        WebViewFrgment fragment = new WebViewFrgment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        // With a WebViewClient set, followed links load in this view and land in its back history.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getArguments().getString("url"));
        return mWebView;
    }
}
