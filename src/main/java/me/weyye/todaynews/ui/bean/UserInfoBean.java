/*
 * Holds the signed-in user as five String properties whose getters return the stored field and
 * whose setters replace it, with no checks. id is never turned into a number, so anything that
 * passes it on sends the text exactly as it was set.
 */
package me.weyye.todaynews.ui.bean;

/**
 * The signed-in user as LoginActivity fills it from the login reply. Keys as in the server's JSON.
 */
public class UserInfoBean {
    private String id;
    private String url;
    private String password;
    private String username;
    private String okname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOkname() {
        return okname;
    }

    public void setOkname(String okname) {
        this.okname = okname;
    }
}
