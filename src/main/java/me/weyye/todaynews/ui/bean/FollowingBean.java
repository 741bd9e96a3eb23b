package me.weyye.todaynews.ui.bean;

/**
 * One followed user or fan: name and relative avatar path. Keys as in the server's JSON.
 */
public class FollowingBean {
    private String okname;
    private String url;

    public String getOkname() {
        return okname;
    }

    public void setOkname(String okname) {
        this.okname = okname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
