// Stands in for the app's own server (Constant.HOST .../public/index.php/home/...): accounts
// (register, login, QQ and WeChat login), posts, comments, follows, collections, view counts, uploads
// (served back from memory), adverts and the version record of stubs/feed.json. Replies are
// {code:1000, ...} on success and {code:1001, msg} on failure, as HttpUtil and HttpUtils read them.
// Called by StandInServer with the lock held.
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.map;
import static standin.StandInServer.number;

class StandInApp {
    static class Upload {
        final String name;
        final byte[] bytes;

        Upload(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    /** Uploaded files and the update apk by their path. */
    final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> posts = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> collects = new ArrayList<>();
    /** [follower id, followed id] */
    private final List<String[]> follows = new ArrayList<>();
    private final JSONArray adverts;
    private final JSONObject version;
    private int seq;

    StandInApp(JSONObject data) {
        adverts = data.getJSONArray("adverts");
        version = data.getJSONObject("version");
        files.put(version.getString("url"), version.getString("apk").getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject fail(String msg) {
        return map("code", 1001, "msg", msg);
    }

    private static JSONObject ok(String key, Object value) {
        return map("code", 1000, "msg", "成功", key, value);
    }

    /** The reply to /home/{login,index}/{op}, or null for an unknown op. */
    JSONObject call(String op, Map<String, String> p, List<Upload> uploads) {
        JSONObject user = find(users, "id", p.get("user_id"));
        switch (op) {
            case "register": {
                if (empty(p.get("username")) || empty(p.get("password"))) {
                    return fail("用户名和密码不能为空");
                }
                if (find(users, "username", p.get("username")) != null) {
                    return fail("该用户名已被注册");
                }
                addUser(p.get("username"), p.get("password"), p.get("username"), "/img/avatar.png");
                return ok("msg", "注册成功");
            }
            case "login": {
                JSONObject u = find(users, "username", p.get("username"));
                if (u == null) {
                    return fail("该用户不存在");
                }
                return u.getString("password").equals(p.get("password")) ? ok("info", u) : fail("密码错误");
            }
            case "qq_login":
            case "wx_login": {
                // the account of an openid is made on its first login
                String key = op.substring(0, 2) + "_openid";
                if (empty(p.get("openid"))) {
                    return fail("登录失败");
                }
                JSONObject u = find(users, key, p.get("openid"));
                if (u == null) {
                    u = addUser(p.get("openid"), "", p.get("nickname"), p.get(op.equals("qq_login") ? "figureurl_qq_2" : "headimgurl"));
                    u.put(key, p.get("openid"));
                }
                return ok("info", u);
            }
            case "article": {
                if (user == null) {
                    return fail("请先登录");
                }
                String id = String.valueOf(++seq);
                JSONObject post = map("id", id, "uid", id, "user_id", user.get("id"), "title", text(p, "title"), "content", text(p, "content"),
                        "img", text(p, "img"), "video_url", text(p, "video_url"), "thumbnail_url", text(p, "thumbnail_url"), "time", now(), "number", 0);
                posts.add(post);
                return ok("info", post);
            }
            case "index_ar": {
                List<JSONObject> all = postRows();
                int limit = (int) number(p.get("limit"), 10);
                int from = (int) Math.min(Math.max(number(p.get("page"), 1) - 1, 0) * limit, all.size());
                return ok("info", map("data", all.subList(from, Math.min(from + limit, all.size())), "total", all.size()));
            }
            case "ad": {
                List<JSONObject> all = postRows();
                for (JSONObject r : all) {
                    // a video post's picture is its thumbnail
                    if (empty(r.getString("img"))) {
                        r.put("img", r.get("thumbnail_url"));
                    }
                }
                return ok("info", map("list", all));
            }
            case "index_g":
                return ok("info", adverts);
            case "setInc": {
                JSONObject post = find(posts, "id", p.get("uid"));
                if (post == null) {
                    return fail("该内容不存在");
                }
                post.put("number", post.getIntValue("number") + 1);
                return ok("number", post.get("number"));
            }
            case "index": {
                if (user == null) {
                    return fail("请先登录");
                }
                collects.add(map("id", String.valueOf(++seq), "user_id", user.get("id"), "uid", text(p, "uid"), "url", text(p, "url"),
                        "img_url", text(p, "img_url"), "title", text(p, "title"), "groupid", text(p, "groupid"), "itemid", text(p, "itemid"),
                        "has_video", text(p, "has_video"), "time", now()));
                return ok("msg", "收藏成功");
            }
            case "index_list": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : collects) {
                    if (c.getString("user_id").equals(p.get("user_id"))) {
                        // a collected post shows the post itself
                        JSONObject post = empty(c.getString("uid")) ? null : find(posts, "id", c.getString("uid"));
                        JSONObject r = post == null ? c : postRow(post);
                        for (String k : new String[]{"id", "uid", "groupid", "itemid", "has_video", "img_url"}) {
                            r.put(k, c.get(k));
                        }
                        rows.add(r);
                    }
                }
                JSONObject reply = ok("info", rows);
                reply.put("totle", rows.size());
                return reply;
            }
            case "comment": {
                if (user == null) {
                    return fail("请先登录");
                }
                if (empty(p.get("content"))) {
                    return fail("评论内容不能为空");
                }
                comments.add(map("id", String.valueOf(++seq), "user_id", user.get("id"), "url", text(p, "url"), "uid", text(p, "uid"),
                        "content", text(p, "content"), "time", now()));
                return ok("msg", "评论成功");
            }
            case "comment_list": {
                // by url for a news item, by uid for a post
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject c : comments) {
                    if (!empty(p.get("url")) && p.get("url").equals(c.get("url")) || !empty(p.get("uid")) && p.get("uid").equals(c.get("uid"))) {
                        JSONObject u = find(users, "id", c.getString("user_id"));
                        rows.add(map("id", c.get("id"), "user_id", c.get("user_id"), "okname", u.get("okname"), "url", u.get("url"),
                                "content", c.get("content"), "time", c.get("time")));
                    }
                }
                return ok("info", rows);
            }
            case "follow": {
                if (user == null) {
                    return fail("请先登录");
                }
                if (find(users, "id", p.get("concern_id")) == null) {
                    return fail("该作者不存在");
                }
                for (String[] f : follows) {
                    if (f[0].equals(user.getString("id")) && f[1].equals(p.get("concern_id"))) {
                        return fail("您已关注过该作者");
                    }
                }
                follows.add(new String[]{user.getString("id"), p.get("concern_id")});
                return ok("msg", "关注成功");
            }
            case "follow_info":
            case "fans_list": {
                // whom user_id follows, or who follows user_id
                int me = op.equals("follow_info") ? 0 : 1;
                List<JSONObject> rows = new ArrayList<>();
                for (String[] f : follows) {
                    if (f[me].equals(p.get("user_id"))) {
                        JSONObject u = find(users, "id", f[1 - me]);
                        rows.add(map("id", u.get("id"), "okname", u.get("okname"), "url", u.get("url")));
                    }
                }
                return ok("info", map("data", rows, "total", rows.size()));
            }
            case "upload":
                return uploads.isEmpty() ? fail("请选择图片") : ok("img_url", store(uploads.get(0)));
            case "portrait":
                if (user == null || uploads.isEmpty()) {
                    return fail(user == null ? "请先登录" : "请选择图片");
                }
                user.put("url", store(uploads.get(0)));
                return ok("img_url", user.get("url"));
            case "uploads": {
                if (uploads.isEmpty()) {
                    return fail("请选择图片");
                }
                List<String> paths = new ArrayList<>();
                for (Upload u : uploads) {
                    paths.add(store(u));
                }
                return ok("img_url", paths);
            }
            case "upload_video":
                return uploads.isEmpty() ? fail("请选择视频") : ok("video_url", store(uploads.get(0)));
            case "edition":
                if (version.getString("number").equals(p.get("number"))) {
                    return fail("已是最新版本");
                }
                return ok("info", map("number", version.get("number"), "content", version.get("content"), "url", version.get("url")));
            default:
                return null;
        }
    }

    private JSONObject addUser(String username, String password, String okname, String url) {
        JSONObject u = map("id", String.valueOf(++seq), "username", username, "password", password, "okname", okname, "url", url);
        users.add(u);
        return u;
    }

    /** Posts newest first, each with its author's name and avatar. */
    private List<JSONObject> postRows() {
        List<JSONObject> rows = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            rows.add(postRow(posts.get(i)));
        }
        return rows;
    }

    private JSONObject postRow(JSONObject post) {
        JSONObject r = map();
        r.putAll(post);
        JSONObject author = find(users, "id", post.getString("user_id"));
        r.put("okname", author.get("okname"));
        r.put("url", author.get("url"));
        return r;
    }

    private String store(Upload u) {
        int dot = u.name.lastIndexOf('.');
        String path = "/public/uploads/" + (++seq) + (dot < 0 ? "" : u.name.substring(dot));
        files.put(path, u.bytes);
        return path;
    }

    private static JSONObject find(List<JSONObject> rows, String key, String value) {
        for (JSONObject r : rows) {
            if (value != null && value.equals(r.getString(key))) {
                return r;
            }
        }
        return null;
    }

    /** A sent value, "" when not sent (stored rows carry every key). */
    private static String text(Map<String, String> p, String key) {
        return p.containsKey(key) ? p.get(key) : "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
