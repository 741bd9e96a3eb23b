package me.weyye.todaynews.ui.activity;

/**
 * 新闻详情: the article, its comments and collecting it, all from BaseNewsActivity.
 */
public class NewsDetailActivity extends BaseNewsActivity {
}
