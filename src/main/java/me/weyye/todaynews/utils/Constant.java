/*
 * Holds shared constants: the server base address and the APK download address built from it,
 * request and response key names, numeric result and error codes, OkHttp media types for uploads,
 * and paging defaults. The String and int fields are compile-time constants, so their values are
 * inlined into callers and a change needs those callers rebuilt. The MediaType fields are set when
 * the class loads.
 */
package me.weyye.todaynews.utils;

import okhttp3.MediaType;

public class Constant {
     /**
      * HOST is the base for every AppApi endpoint and for APP_DOWNLOADER. It has no trailing slash
      * because every appended path starts with "/".
      */
     public static final String HOST ="https://api.example/headlines";

    public static final String PA_INFO = "info";
    /**
     * The two int tags are 0 and 1. The HANDLER_ strings below are key names, not tags.
     */
    public static final int HANDLER_DEFAULT_TAG = 0;
    public static final int HANDLER_SEARCH_TAG = 1;
    public static final String HANDLER_TAG = "handlerTag";
    public static final String HANDLER_VALUE = "handlerValue";
    public static final String HANDLER_REQUEST_TAG = "isRequestSuccess";
    public static final String HANDLER_NO_REFRESH_SIZE = "handlerNoRefreshSize";

    //定位
    public static final String PARKING_ID = "parkingid";
    public static final String COMMUNITY_ID = "communityid";
    public static final String COMMUNITYIDS = "communityids";
    public static final String COUNT = "total";
    public static final String SPACENO = "spaceno";

    public static final String ADDITDESC = "additdesc";
    public static final String INSPECTPOINT = "inspectpoint";
    /**
     * INSPECTPOINTID holds "report", the same text as PA_REPORT and REPORT, so the three give the
     * same key. ADDITDESC likewise equals PA_ADDIT_DESC.
     */
    public static final String INSPECTPOINTID = "report";
    public static final String INSPECTTYPE = "inspecttype";
    public static final String PA_POINT = "point";

    // 基本参数
    public static final String PA_FROM = "from";
    public static final String PA_DEVICETYPE = "devicetype";
    public static final String PA_USERID = "userid";
    public static final String PA_USERNAME = "username";
    /**
     * PA_PASSWORD equals PASSWORD, and PA_USERNAME equals USER_NAME; either name gives the same
     * key.
     */
    public static final String PA_PASSWORD = "password";
    public static final String PA_VCODE = "vcode";
    public static final String PA_TYPE = "type";
    public static final String PA_REPORT = "report";
    public static final String PA_POINTID = "inspectpointid";
    public static final String PA_PUSHID = "1";
    public static final String PA_TASK_ID = "taskid";
    public static final String PA_CHECK_LIST = "checklist";
    public static final String PA_RESULT = "result";
    public static final String PA_ISOPERATE = "isoperate";
    public static final String PA_PHOTOS = "photos";
    public static final String PA_ADDIT_DESC = "additdesc";
    public static final String PA_DATA = "data";
    public static final String PA_ROWS = "rows";
    public static final String PA_PAGE = "page";
    public static final String PA_LIMIT = "limit";
    public static final String PA_OPINION = "opinion";
    public static final String PA_CLIENTID = "clientid";

    public static final String REPAIR_ID = "repairid";
    public static final String REQUEST_CODE = "requestCode";
    public static final String PUSH_UPDATE_ACTION = "push.receiver.update.action";
    public static final String PUSH_ID = "pushid";

    public static final String PA_LIST = "list";
    public static final String PA_TOTAL_COUNT = "totalCount";

    public static final String NEW_PASSWORD = "newPassword";
    public static final String PASSWORD = "password";
    public static final String USER_NAME = "username";

    public static final String APK_NAME = "app-release.apk";
    /**
     * This resolves to HOST + "/public/apk/app-release.apk". Being a constant expression, it
     * follows HOST and APK_NAME at compile time.
     */
    public static final String APP_DOWNLOADER = Constant.HOST+"/public/apk/"+Constant.APK_NAME;

    public static final String PHONE = "phone";

    /**
     * Three success markers coexist: 0, the int 1000, and the text "1000". Keep
     * CODE_SUCCESS_REQUESTS and CODE_SUCCESS_REQUESTS_CODE equal whenever either changes.
     */
    public static final int CODE_SUCCESS_REQUEST = 0;

    public static final String SUCCESS_REQUEST = "success";
    public static final int CODE_SUCCESS_REQUESTS = 1000;
    public static final String CODE_SUCCESS_REQUESTS_CODE="1000";

    public static final String RESULT = "result";
    public static final String REPORT = "report";
    public static final String IMG = "img";
    public static final String CODE = "code";
    public static final String STATUS = "status";

    public static final String MESSAGE = "message";
    public static final String MSG = "msg";

    /**
     * MediaType.parse runs once at class load and returns null for a malformed string, so any new
     * value must be a valid type/subtype pair.
     */
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    public static final MediaType MEDIA_TYPE_JPG = MediaType.parse("image/jpg");
    public static final MediaType MEDIA_VIDEO = MediaType.parse("video/mp4");
    public static final MediaType MEDIA_TYPE_WEBP = MediaType.parse("image/png");

    public static final String IMAGE_JPG = ".jpg";
    public static final String DEFAULT_DEVICE_TYPE = "Android";
    public static final String DEFAULT_FROM = "pismanager";

    /**
     * The local codes 1 and 2 sit beside the HTTP status values 401 and 403, so the two ranges do
     * not overlap.
     */
    public static final int CODE_EXCEPTION_JSON = 1;
    public static final int CODE_EXCEPTION_INTERNET = 2;
    public static final int CODE_EXCEPTION_UNAUTHORIZED = 401;//访问不合法
    public static final int CODE_EXCEPTION_FORBIDDERN = 403;

    /**
     * Page numbering starts at 1, not 0, with a default of 10 items per page.
     */
    public static final int PA_PAGE_DEFAULT = 1;
    public static final int LIMIT = 10;

}
