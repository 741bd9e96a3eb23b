/*
 * Carries one user post as seven String properties. Each getter returns its field unchanged and
 * each setter replaces it, with no validation. id, user_id and uid are held side by side as
 * separate keys, so code must choose the one it needs rather than treat them as interchangeable.
 * video_url and img are kept as given, and nothing here joins them to a host.
 */
package me.weyye.todaynews.ui.bean;

/**
 * One user post of the tip-off list. Keys as in the server's JSON.
 */
public class UserDataBean {
    private String id;
    private String user_id;
    private String title;
    private String video_url;
    private String img;
    private String uid;
    private String content;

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
}
