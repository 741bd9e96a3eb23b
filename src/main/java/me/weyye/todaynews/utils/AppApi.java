/*
 * Builds the app's network requests. Each static method forms a URL, and for POST calls a
 * string-keyed parameter map, then passes it with the caller's Handler and int tag to the
 * singleton helper HttpUtil, HttpUtils or NewsListUtil, and returns. Nothing comes back from these
 * methods; the handler and tag are forwarded unchanged. Most paths are appended to Constant.HOST,
 * while search and the news list use fixed absolute URLs. No state is shared between calls, so
 * they may be made in any order.
 */
package me.weyye.todaynews.utils;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppApi {
    /**
     * Only keyword passes through Uri.encode; count and cur_tab are appended raw, so callers must
     * pass URL-safe text such as digits. For keyword "a b", count "20" and cur_tab "1", the query
     * ends "&keyword=a%20b&count=20&cur_tab=1". The offset is fixed at 0, so every call asks for
     * the first page. The call goes through HttpUtils, not HttpUtil.
     */
    public static void searchList(String count, String cur_tab, String keyword, Handler handler, int handlerTag) {
        HttpUtils.getInstance().getData("https://www.toutiao.com/search_content/?offset=0&format=json&autoload=true" + "&keyword=" + Uri.encode(keyword) + "&count=" + count + "&cur_tab=" + cur_tab, handler, handlerTag);
    }

    //注册
    public static void register(String username, String password, Handler handler, int handlerTag) {
        // The credentials travel in the form map, not the URL; login builds the identical map for
        // a different path.
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/login/register", map, handler, handlerTag);
    }
    //点赞
    public static void getAskNumber(String uid, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        // Only the uid is sent; no user id goes with it.
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/setInc", map, handler, handlerTag);
    }
    //获取炸弹新闻
    public static void getBombnews(int page, int limit, Handler handler, int handlerTag) {
        // page and limit are joined into the query without encoding, so page 2 and limit 10 give
        // ".../index_ar?page=2&limit=10". This is the only HttpUtil.getData call in the class.
        HttpUtil.getInstance().getData(Constant.HOST + "/public/index.php/home/index/index_ar?page=" + page + "&" + "limit=" + limit, handler, handlerTag);

    }
    //登录
    public static void login(String username, String password, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("password", password);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/login/login", map, handler, handlerTag);
    }
    //我的关注
    public static void getFollowing(String mUserId, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        // The key is user_id, the same key that getCollection and getFans send.
        map.put("user_id", mUserId);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/follow_info", map, handler, handlerTag);
    }
    //我的收藏
    public static void getCollection(String mUserId, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", mUserId);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/index_list", map, handler, handlerTag);

    }
    //广告
    public static void getAdvertisement(Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        // gei_id is always the fixed string "1"; getUsreData sends the same map to the /ad path.
        map.put("gei_id", "1");
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/index_g", map, handler, handlerTag);
    }
    //个人首页广告
    public static void getUsreData(Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("gei_id", "1");
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/ad", map, handler, handlerTag);
    }
    //粉丝
    public static void getFans(String mUserId, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", mUserId);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/fans_list", map, handler, handlerTag);
    }
    //更换头像
    public static void postUserPhoto(String mUserId, String imagePathList, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("user_id", mUserId);
        // Unlike postPhoto, this goes through HttpUtil rather than HttpUtils, and it sends the
        // user id along with the single file path.
        HttpUtil.getInstance().postOnePhotos(Constant.HOST + "/public/index.php/home/index/portrait", imagePathList, map, handler, handlerTag);
    }
    //收藏
    public static void postCollect(String url, String user_id, String img_url, String title, String groupid, String itemid,String has_video, Handler handler, int handlerTag) {
        // postCollect and postCollects post to the same /index path with the same eight keys. This
        // one fills the link fields and sends uid as an empty string.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", "");
        map.put("url", url);
        map.put("user_id", user_id);
        map.put("img_url", img_url);
        map.put("title", title);
        map.put("groupid", groupid);
        map.put("itemid", itemid);
        map.put("has_video",has_video);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/index", map, handler, handlerTag);

    }
    //收藏
    public static void postCollects(String user_id,String uid, String title,String ImageUrl, Handler handler, int handlerTag) {
        // This mirrors postCollect: url, groupid, itemid and has_video are blank, and uid carries
        // the caller's id.
        Map<String, Object> map = new HashMap<>();
        map.put("url", "");
        map.put("groupid", "");
        map.put("itemid", "");
        map.put("uid", uid);
        map.put("user_id", user_id);
        map.put("img_url", ImageUrl);
        map.put("title", title);
        map.put("has_video", "");
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/index", map, handler, handlerTag);

    }
    //评论列表
    public static void getCommitList(String url, Handler handler, int handlerTag) {
        // Both comment-list methods hit comment_list with the keys url and uid. Here the argument
        // goes under url and uid is blank, so given a non-empty argument exactly one of the two
        // keys carries a value.
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("uid", "");
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/comment_list", map, handler, handlerTag);

    }
    //评论列表
    public static void getCommitLists(String url, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        // Despite the parameter name, the argument is stored under "uid", and "url" is sent blank.
        map.put("uid", url);
        map.put("url", "");
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/comment_list", map, handler, handlerTag);

    }
    //检查更新
    public static void  chekUpdate(String number, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        // The edition path is also used by postVersion, which sends url, user_id and content
        // instead of number.
        map.put("number", number);
        HttpUtil.getInstance().postData(Constant.HOST+"/public/index.php/home/index/edition",map, handler, handlerTag);
    }
    //QQ登陆
    public static void QQLogin(String openid, String figureurl_qq_2, String nickname, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("openid", openid);
        map.put("figureurl_qq_2",figureurl_qq_2);
        map.put("nickname", nickname);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/login/qq_login", map, handler, handlerTag);
        // The log runs after postData returns and joins the three values with no separator.
        Log.d("参数", openid + figureurl_qq_2 + nickname);
    }
    //微信登陆
    public static void WxLogin(String openid, String figureurl_qq_2, String nickname, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("openid", openid);
        // The avatar argument keeps the same parameter name as in QQLogin but is sent under the
        // key headimgurl.
        map.put("headimgurl", figureurl_qq_2);
        map.put("nickname", nickname);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/login/wx_login", map, handler, handlerTag);
        Log.d("参数", openid + figureurl_qq_2 + nickname);
    }
    //关注
    public static void folloingAuthor(String concern_id, String user_id, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        // Both ids are plain strings with concern_id first, so swapping them at a call site still
        // compiles.
        map.put("concern_id", concern_id);
        map.put("user_id", user_id);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/follow", map, handler, handlerTag);
    }
    //投稿
    public static void contribute(String url, String user_id, String img_url, String title, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("user_id", user_id);
        map.put("img_url", img_url);
        map.put("title", title);
        // This shares the /index path with postCollect and postCollects but sends only four keys.
        // uid, groupid, itemid and has_video are left out entirely rather than sent blank.
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/index", map, handler, handlerTag);

    }
    //上传图片
    public static void postPhoto(String imagePathList, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        // Each upload here sends a fixed id of "1". postPhoto, postTuWenPhoto and postVidio take
        // one path string; postMuchPhoto takes a list.
        map.put("id", "1");
        HttpUtils.getInstance().postOnePhotos(Constant.HOST + "/public/index.php/home/index/upload", imagePathList, map, handler, handlerTag);
    }
    //多图片上转
    public static void postMuchPhoto(List<String> imagePathList, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", "1");
        HttpUtils.getInstance().postPhotos(Constant.HOST + "/public/index.php/home/index/uploads", imagePathList, map, handler, handlerTag);
    }
    //多图文字上传
    public static void postTuWenPhoto(String imagePathList, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", "1");
        // This uses the same uploads path as postMuchPhoto, but sends a single path through
        // postOnePhotos.
        HttpUtils.getInstance().postOnePhotos(Constant.HOST + "/public/index.php/home/index/uploads", imagePathList, map, handler, handlerTag);
    }

    //上传视频
    public static void postVidio(String imagePathList, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("id", "1");
        // The file goes through HttpUtils.postVideo, separate from the image helpers.
        HttpUtils.getInstance().postVideo(Constant.HOST + "/public/index.php/home/index/upload_video", imagePathList, map, handler, handlerTag);
    }

    //上传多图和文字
        public static void graphicsTextures(String user_id, String title, String content, String video_url, String img, String thumbnail_url, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        // Only text fields are posted here. Any image or video must already be given as strings in
        // img, video_url and thumbnail_url.
        map.put("user_id", user_id);
        map.put("title",title);
        map.put("content",content);
        map.put("video_url",video_url);
        map.put("img",img);
        map.put("thumbnail_url",thumbnail_url);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/article", map, handler, handlerTag);
    }
//第一个评论
    public static void addCommit(String url, String user_id, String content, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        // addCommit attaches the comment to a url and blanks uid; addUserDataCommit does the
        // reverse. Both send the same four keys to the comment path.
        map.put("url", url);
        map.put("user_id", user_id);
        map.put("content", content);
        map.put("uid", "");
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/comment", map, handler, handlerTag);

    }
    //评论
    public static void addUserDataCommit(String uid, String user_id, String content, Handler handler, int handlerTag) {
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("user_id", user_id);
        map.put("url", "");
        map.put("content", content);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/comment", map, handler, handlerTag);
    }
    //发送版本号
    public static void postVersion(String url, String user_id, String content, Handler handler, int handlerTag) {
        // This posts to the same edition path as chekUpdate, but with url, user_id and content
        // keys instead of number.
        Map<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("user_id", user_id);
        map.put("content", content);
        HttpUtil.getInstance().postData(Constant.HOST + "/public/index.php/home/index/edition", map, handler, handlerTag);
    }
    //获取头条新闻list
    public static void getListData(String title, Long time, Handler handler, int handlerTag) {
        // title and time are concatenated without encoding, so the title must be URL-safe. A null
        // time becomes the text "null". count is fixed at 20.
        NewsListUtil.getInstance().getData("https://m.toutiao.com/list/?ac=wap&count=20&format=json_raw&as=A145A9554A3419F&cp=595A54A109FF1E1&tag=" + title + "&max_behot_time=" + time, handler, handlerTag);
    }
    //获取头条新闻list
    public static void getListDatas(String title, Long time, Handler handler, int handlerTag) {
        // This is the same request as getListData, expressed as a map for NewsListUtil.postData.
        // time is stored as a Long object and count as the string "20".
        Map<String, Object> map = new HashMap<>();
        map.put("tag", title);
        map.put("max_behot_time", time);
        map.put("ac", "wap");
        map.put("count", "20");
        map.put("format", "json_raw");
        map.put("as", "A145A9554A3419F");
        map.put("cp", "595A54A109FF1E1");
        NewsListUtil.getInstance().postData("https://m.toutiao.com/list/", map, handler, handlerTag);
    }
}
