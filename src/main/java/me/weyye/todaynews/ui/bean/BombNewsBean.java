/*
 * Holds one post of the posts feed with a getter and setter per field. A binder such as fastjson,
 * which this project uses, fills private fields through public setters. Each setter name must
 * therefore keep matching its JSON key, for example setUser_id for user_id.
 */
package me.weyye.todaynews.ui.bean;

/**
 * One user post of the posts feed; img is a comma-separated list of relative image paths. Keys as
 * in the server's JSON.
 */
public class BombNewsBean {
    private String id;
    private String user_id;
    private String title;
    private String video_url;
    /**
     * ImageAdapter trims each path before loading it, so entries split from this text may keep a
     * leading space.
     */
    private String img;
    private String url;
    private String uid;
    private String content;
    private String okname;
    /**
     * Kept exactly as the server sends the text; nothing here parses it as a date.
     */
    private String time;
    private String thumbnail_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOkname() {
        return okname;
    }

    public void setOkname(String okname) {
        this.okname = okname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
