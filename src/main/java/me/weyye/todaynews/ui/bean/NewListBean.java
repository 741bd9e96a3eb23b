/*
 * Holds the fields of one list entry as plain Strings with a getter and setter for each, and no
 * logic of its own. Nothing is validated or converted: a setter stores whatever it is given,
 * including null, and a getter returns null for a field never set. Because counts, flags and times
 * are all text, any caller that compares or calculates with them must parse them first and handle
 * null or non-numeric text.
 */
package me.weyye.todaynews.ui.bean;

/**
 * No constructor is declared, so the implicit no-arg constructor is what a bean mapper
 * instantiates before calling setters.
 */
public class NewListBean{

    /**
     * Field names keep snake_case, because a mapper like fastjson (used by
     * BaseRecycleViewFragment) derives the property from the setter name. For example,
     * setMedia_name yields media_name, and the field name itself plays no part in that.
     */
    private String media_name;
    private String ban_comment;
    private String datetime;
    private String article_type;
    private String more_mode;
    private String tag;
    private String display_info;
    /**
     * The has_ fields are Strings rather than booleans, so a check must compare text; a null value
     * and an empty string are distinct cases.
     */
    private String has_m3u8_video;
    private String display_dt;
    private String has_mp4_video;
    private String aggr_type;
    private String expire_seconds;
    private String cell_type;
    private String article_sub_type;
    /**
     * Counts such as bury_count, comment_count, repin_count and digg_count are text. Adding them
     * needs Integer.parseInt or similar, which throws on null or non-numeric values.
     */
    private String bury_count;
    private String title;
    private String source_icon_style;
    private String tip;
    private String has_video;
    private String share_url;
    private String label;
    private String source;
    /**
     * Comparing counts as Strings orders them by characters, not by value. For example, "9"
     * compares greater than "10".
     */
    private String comment_count;
    private String article_url;
    /**
     * Times such as publish_time and behot_time are text as well. Sorting them as Strings is only
     * correct when all values have the same length, since "99" sorts after "100".
     */
    private String publish_time;
    private String ad_id;
    private String group_flags;
    private String has_image;
    private String tag_id;
    private String source_url;
    private String display_url;
    /**
     * The getter for this field is getIs_stick, so a mapper that strips "get" or "set" maps it
     * back to is_stick unchanged.
     */
    private String is_stick;
    private String item_id;
    private String repin_count;
    private String cell_flag;
    private String source_open_url;
    private String level;
    private String digg_count;
    private String behot_time;
    private String hot;
    private String cursor;
    private String label_style;
    private String video_style;
    private String url;
    private String user_repin;
    private String ad_label;
    private String group_id;
    /**
     * image_list is a single String, not a list. Reading its elements needs a second parse of that
     * text.
     */
    private String image_list;

    /**
     * Getters return the stored reference as is, with no defaulting, so a missing value surfaces
     * as null.
     */
    public String getMedia_name() {
        return media_name;
    }

    /**
     * Setters overwrite without checks; calling one twice keeps only the last value.
     */
    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    public String getBan_comment() {
        return ban_comment;
    }

    public void setBan_comment(String ban_comment) {
        this.ban_comment = ban_comment;
    }

    /**
     * The image_list accessors sit here rather than next to the other fields' order, but the
     * mapping only depends on their names.
     */
    public String getImage_list() {
        return image_list;
    }

    public void setImage_list(String image_list) {
        this.image_list = image_list;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getArticle_type() {
        return article_type;
    }

    public void setArticle_type(String article_type) {
        this.article_type = article_type;
    }

    public String getMore_mode() {
        return more_mode;
    }

    public void setMore_mode(String more_mode) {
        this.more_mode = more_mode;
    }

    /**
     * getTag and setTag here read and write this bean's tag String only; they are unrelated to a
     * View's tag.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDisplay_info() {
        return display_info;
    }

    public void setDisplay_info(String display_info) {
        this.display_info = display_info;
    }

    public String getHas_m3u8_video() {
        return has_m3u8_video;
    }

    public void setHas_m3u8_video(String has_m3u8_video) {
        this.has_m3u8_video = has_m3u8_video;
    }

    public String getDisplay_dt() {
        return display_dt;
    }

    public void setDisplay_dt(String display_dt) {
        this.display_dt = display_dt;
    }

    public String getHas_mp4_video() {
        return has_mp4_video;
    }

    public void setHas_mp4_video(String has_mp4_video) {
        this.has_mp4_video = has_mp4_video;
    }

    public String getAggr_type() {
        return aggr_type;
    }

    public void setAggr_type(String aggr_type) {
        this.aggr_type = aggr_type;
    }

    public String getExpire_seconds() {
        return expire_seconds;
    }

    public void setExpire_seconds(String expire_seconds) {
        this.expire_seconds = expire_seconds;
    }

    public String getCell_type() {
        return cell_type;
    }

    public void setCell_type(String cell_type) {
        this.cell_type = cell_type;
    }

    public String getArticle_sub_type() {
        return article_sub_type;
    }

    public void setArticle_sub_type(String article_sub_type) {
        this.article_sub_type = article_sub_type;
    }

    public String getBury_count() {
        return bury_count;
    }

    public void setBury_count(String bury_count) {
        this.bury_count = bury_count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSource_icon_style() {
        return source_icon_style;
    }

    public void setSource_icon_style(String source_icon_style) {
        this.source_icon_style = source_icon_style;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getHas_video() {
        return has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getArticle_url() {
        return article_url;
    }

    public void setArticle_url(String article_url) {
        this.article_url = article_url;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getGroup_flags() {
        return group_flags;
    }

    public void setGroup_flags(String group_flags) {
        this.group_flags = group_flags;
    }

    public String getHas_image() {
        return has_image;
    }

    public void setHas_image(String has_image) {
        this.has_image = has_image;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getSource_url() {
        return source_url;
    }

    public void setSource_url(String source_url) {
        this.source_url = source_url;
    }

    public String getDisplay_url() {
        return display_url;
    }

    public void setDisplay_url(String display_url) {
        this.display_url = display_url;
    }

    public String getIs_stick() {
        return is_stick;
    }

    public void setIs_stick(String is_stick) {
        this.is_stick = is_stick;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getRepin_count() {
        return repin_count;
    }

    public void setRepin_count(String repin_count) {
        this.repin_count = repin_count;
    }

    public String getCell_flag() {
        return cell_flag;
    }

    public void setCell_flag(String cell_flag) {
        this.cell_flag = cell_flag;
    }

    public String getSource_open_url() {
        return source_open_url;
    }

    public void setSource_open_url(String source_open_url) {
        this.source_open_url = source_open_url;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(String digg_count) {
        this.digg_count = digg_count;
    }

    public String getBehot_time() {
        return behot_time;
    }

    public void setBehot_time(String behot_time) {
        this.behot_time = behot_time;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    /**
     * Like every other field, cursor is stored and returned as given.
     */
    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAd_label() {
        return ad_label;
    }

    public void setAd_label(String ad_label) {
        this.ad_label = ad_label;
    }

    public String getUser_repin() {
        return user_repin;
    }

    public void setUser_repin(String user_repin) {
        this.user_repin = user_repin;
    }

    public String getLabel_style() {
        return label_style;
    }

    public void setLabel_style(String label_style) {
        this.label_style = label_style;
    }

    public String getVideo_style() {
        return video_style;
    }

    public void setVideo_style(String video_style) {
        this.video_style = video_style;
    }

    /**
     * group_id is the last accessor pair. A field added later needs both a getter and a setter in
     * this same naming pattern to be filled and read the same way.
     */
    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

}
