/*
 * Carries one search result as six String properties with plain accessors and no checks. item_id
 * and group_id stay text like the other keys, so anything that builds a request or compares ids
 * works with strings. An unset key reads as null.
 */
package me.weyye.todaynews.ui.bean;

/**
 * One search result; has_video is the text "true" or "false". Keys as in the server's JSON.
 */
public class SearchListBean {
    private String title;
    private String article_url;
    private String image_url;
    private String item_id;
    /**
     * Compare with "true".equals(getHas_video()): it gives false for null as well as for "false",
     * and it never throws.
     */
    private String has_video;
    private String group_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
