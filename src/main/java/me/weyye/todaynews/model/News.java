/*
 * Holds one news item parsed from the channel list reply, with public fields bound by key name.
 */
package me.weyye.todaynews.model;

/**
 * 频道列表里的一条新闻，字段名与接口 JSON 一致。
 */
public class News {
    public String article_genre;
    public String item_seo_url;
    public String title;
    public String video_id;
    public String media_avatar_url;
    public String group_id;
    public String item_id;
    /**
     * NewsAdapter shows this and falls back to large_image_url when it is null.
     */
    public String image_url;
    public boolean has_video;
    public String large_image_url;
    public String source;
    public String source_url;
    public int comments_count;
    public String video_duration_str;
    public Video video;
}
