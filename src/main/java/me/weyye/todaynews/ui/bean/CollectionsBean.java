/*
 * Holds one collected entry as a plain mutable record of nineteen String properties. Each getter
 * returns its field unchanged and each setter overwrites it, with no parsing or checks.
 * Numeric-looking keys such as id, number and category_id stay text, and so does the has_video
 * flag. A key that was never set reads back as null. Property names come from the getX and setX
 * pairs, so renaming an accessor changes the name the property goes by.
 */
package me.weyye.todaynews.ui.bean;

/**
 * One collected item: a user post (empty groupid) or a news item (groupid, itemid, has_video).
 * Keys as in the server's JSON.
 */
public class CollectionsBean {
    /**
     * id, user_id and uid are three separate keys kept side by side. Nothing here links them, so a
     * caller has to pick the one it means.
     */
    private String id;
    private String user_id;
    private String uid;
    private String title;
    private String content;
    private String img;
    private String img_url;
    private String url;
    private String okname;
    private String time;
    private String video_url;
    private String video_img;
    private String thumbnail_url;
    private String reviewed;
    private String category_id;
    private String number;
    /**
     * Which kind of entry this is depends on this field alone. A test such as TextUtils.isEmpty
     * treats a null groupid the same as an empty one.
     */
    private String groupid;
    private String itemid;
    /**
     * Kept as raw reply text. Compare it as a string, because nothing here turns it into a
     * boolean.
     */
    private String has_video;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getReviewed() {
        return reviewed;
    }

    public void setReviewed(String reviewed) {
        this.reviewed = reviewed;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }
}
