package me.weyye.todaynews.ui.bean;

/**
 * One comment of a comment list reply: who wrote it, their avatar path, the text and the time.
 * Keys as in the server's JSON.
 */
public class CommitListBean {
    private String okname;
    private String url;
    private String content;
    private String time;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
