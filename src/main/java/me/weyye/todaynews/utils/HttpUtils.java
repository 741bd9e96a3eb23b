/*
 * Wraps one shared OkHttp client in a singleton that sends asynchronous GET, form POST and
 * multipart upload requests and reports every outcome to the caller's Android Handler. Each public
 * method builds a request and enqueues it. OkHttp then calls back on its own thread, where the
 * body is read as a string and passed to a parser chosen by that method. Each parser reads a
 * status field from the JSON and picks the whole body, the server's "msg" or a fixed message as
 * the value. A sender then packs the caller's handlerTag, that value and usually a requestCode
 * into a Message Bundle. Transport failures skip parsing and send a fixed network-error message
 * with the same tag, so handlerTag is how one Handler tells concurrent requests apart.
 */
package me.weyye.todaynews.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
    private static final String TAG = HttpUtils.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile HttpUtils mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * User-facing texts sent as handlerValue for three cases: a network failure, an unparseable
     * body, and a failed reply with no "msg" text.
     */
    private static final String ERROR_INTERNET = "数据获取失败，请检查网络";
    private static final String DATA_EXCEPTION = "数据异常";
    private static final String NO_KNOW_EXCEPTION = "未知异常";

    /**
     * Private so that getInstance is the only way to get an instance, which keeps one OkHttpClient
     * and its connection pool shared by all requests.
     */
    private HttpUtils() {
        mOkHttpClient = new OkHttpClient();
    }

    public static HttpUtils getInstance() {
        // The outer check skips locking once the instance exists; the inner check, inside the
        // lock, stops two threads that both saw null from each building a client.
        if (mInstance == null) {
            synchronized (HttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * GETs the url and parses the reply with convertData, so success needs a JSON "message" field
     * equal to "success". It returns at once, and the result arrives later on the Handler's
     * thread.
     */
    public void getData(String url, final Handler handler, final int handlerTag) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The IOException itself is dropped, so the receiver sees only the network-error
                // text with a String requestCode.
                sendHandlerDate("*********", ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully whatever the HTTP status, so an error page also goes
                // through JSON parsing and, if it is not JSON, ends as DATA_EXCEPTION.
                String successValue = response.body().string();
                //解析JSON中的数据内容
                convertData(successValue, handler, handlerTag);
            }
        });
    }

    /**
     * Same GET as getData but without parsing. The raw body goes to the Handler under
     * "handlerValue" with no requestCode key, while a failure still goes through sendHandlerDate
     * and so does carry one.
     */
    public void getDatas(String url, final Handler handler, final int handlerTag) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate("*********", ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                convertDatas(successValue, handler, handlerTag);
            }
        });
    }

    /**
     * Does no checking of the body; it only forwards it to sendHandlerDates.
     */
    private void convertDatas(String value, Handler handler, int handlerTag) {
        sendHandlerDates(value, handler, handlerTag);
    }

    /**
     * The Bundle carries only handlerTag and handlerValue. Message.obtain reuses a pooled Message,
     * which sendMessage places on the Handler's queue.
     */
    private void sendHandlerDates(String value, Handler handler, int handlerTag) {

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("handlerTag", handlerTag);
        bundle.putString("handlerValue", value);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * GET whose reply is parsed by convertDataWithOtherLayout. noRefreshSize is not used here and
     * is only carried through to the Bundle as "handlerNoRefreshSize".
     */
    public void getDataWithOtherLayout(String url, final Handler handler, final int handlerTag, final int noRefreshSize) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate("*********", ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                //解析JSON中的数据内容
                convertDataWithOtherLayout(successValue, handler, handlerTag, noRefreshSize);
            }
        });
    }

    /**
     * 发送post请求.
     */
    public void postData(String url, Map<String, Object> map, final Handler handler, final int handlerTag) {
        // A null map throws before any request is made. Null values are skipped, so {"a": 1, "b":
        // null} sends only a=1.
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object obj = entry.getValue();
            // Values are sent through toString, so numbers and booleans go out as their text form,
            // URL-encoded by FormBody.
            if (obj != null) {
                formBodyBuilder.add(entry.getKey(), obj.toString());
            }
        }
        FormBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate("*********", ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                //解析JSON中的数据内容
                convertData(successValue, handler, handlerTag);
            }
        });
    }

    /**
     * 发送post图片请求.
     */
    public void postPhotos(String url, List<String> imagePathList, Map<String, Object> map, final Handler handler, final int handlerTag) {
        // Text fields follow the same null-skipping rule as postData, here as multipart form-data
        // parts placed ahead of the images.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object obj = entry.getValue();
            if (obj != null) {
                builder.addFormDataPart(entry.getKey(), obj.toString());
            }
        }
        // The part name uses the list index, not a running count, so empty or null paths leave
        // gaps: ["a.jpg", "", "b.jpg"] gives parts img0 and img2.
        for (int i = 0; i < imagePathList.size(); i++) {
            String imagePath = imagePathList.get(i);
            if (!TextUtils.isEmpty(imagePath)) {
                File imageFile = new File(imagePath);
                // Each part is typed with Constant.MEDIA_TYPE_JPG and named after the file's own
                // name. The file is read only when OkHttp writes the body, not here.
                builder.addFormDataPart("img" + i, imageFile.getName(), RequestBody.create(Constant.MEDIA_TYPE_JPG, imageFile));
            }
        }
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate("*********", ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Upload replies go to convertData1, which compares a string "code" rather than
                // the "message" field used for plain GETs and form POSTs.
                String successValue = response.body().string();
                //解析JSON中的数据内容
                convertData1(successValue, handler, handlerTag);
            }
        });
    }

    /**
     * Uploads the single file at the given path as the "video" part. The reply goes to
     * convertData_sencond, so requestCode arrives as an int rather than a String.
     */
    public void postVideo(String url, String imagePathList, Map<String, Object> map, final Handler handler, final int handlerTag) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object obj = entry.getValue();
            if (obj != null) {
                builder.addFormDataPart(entry.getKey(), obj.toString());
            }
        }

        File imageFile = new File(imagePathList);
        builder.addFormDataPart("video", imageFile.getName(), RequestBody.create(Constant.MEDIA_VIDEO, imageFile));

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate("*********", ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                //解析JSON中的数据内容
                convertData_sencond(successValue, handler, handlerTag);
            }
        });
    }

    /**
     * Same as postVideo, except that the single file goes in an "img" part typed with
     * Constant.MEDIA_TYPE_JPG.
     */
    public void postOnePhotos(String url, String imagePathList, Map<String, Object> map, final Handler handler, final int handlerTag) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object obj = entry.getValue();
            if (obj != null) {
                builder.addFormDataPart(entry.getKey(), obj.toString());
            }
        }

        File imageFile = new File(imagePathList);
        builder.addFormDataPart("img", imageFile.getName(), RequestBody.create(Constant.MEDIA_TYPE_JPG, imageFile));

        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate("*********", ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                //解析JSON中的数据内容
                convertData_sencond(successValue, handler, handlerTag);
            }
        });
    }

    /**
     * Success is when the string field "code" equals Constant.CODE_SUCCESS_REQUESTS_CODE; then the
     * whole body is sent so the receiver can parse it again. Otherwise the server's "msg", or
     * NO_KNOW_EXCEPTION, is sent with the code that was received.
     */
    private void convertData1(String value, Handler handler, int handlerTag) {
        try {
            JSONObject jsonObject = JSON.parseObject(value);
            String code = jsonObject.getString("code");
            // Calling equals on the constant means a missing "code", read as null, does not throw
            // and simply counts as a failure.
            if (Constant.CODE_SUCCESS_REQUESTS_CODE.equals(code)) {
                sendHandlerDate(code, value, handler, handlerTag);
            } else {
                String msg = jsonObject.getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    sendHandlerDate(code, msg, handler, handlerTag);
                } else {
                    sendHandlerDate(code, NO_KNOW_EXCEPTION, handler, handlerTag);
                }
            }
        } catch (JSONException | NullPointerException e) {
            // A body that is not a JSON object throws JSONException, and a null parse result makes
            // getString throw NullPointerException. Both end as DATA_EXCEPTION with a placeholder
            // code.
            e.printStackTrace();
            sendHandlerDate("*******", DATA_EXCEPTION, handler, handlerTag);
        }
    }

    /**
     * The success test reads the "message" field, not "code", and that value, such as "success",
     * is what travels as requestCode. A failed reply sends its "msg" text or NO_KNOW_EXCEPTION.
     */
    private void convertData(String value, Handler handler, int handlerTag) {
        try {
            JSONObject jsonObject = JSON.parseObject(value);
            String code = jsonObject.getString("message");
            if ("success".equals(code)) {
                sendHandlerDate(code, value, handler, handlerTag);
            } else {
                String msg = jsonObject.getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    sendHandlerDate(code, msg, handler, handlerTag);
                } else {
                    sendHandlerDate(code, NO_KNOW_EXCEPTION, handler, handlerTag);
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            sendHandlerDate("*******", DATA_EXCEPTION, handler, handlerTag);
        }
    }

    /**
     * Integer-code variant: "code" is read as an int and compared with
     * Constant.CODE_SUCCESS_REQUESTS, and results go out through sendHandlerDate_second with an
     * int requestCode.
     */
    private void convertData_sencond(String value, Handler handler, int handlerTag) {
        try {
            JSONObject jsonObject = JSON.parseObject(value);
            // getInteger returns an Integer, so unboxing a missing "code" into an int throws
            // NullPointerException, which the catch turns into Constant.CODE_EXCEPTION_JSON.
            int code = jsonObject.getInteger("code");
            if (code == Constant.CODE_SUCCESS_REQUESTS) {
                sendHandlerDate_second(code, value, handler, handlerTag);
            } else {
                String msg = jsonObject.getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    sendHandlerDate_second(code, msg, handler, handlerTag);
                } else {
                    sendHandlerDate_second(code, NO_KNOW_EXCEPTION, handler, handlerTag);
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            sendHandlerDate_second(Constant.CODE_EXCEPTION_JSON, DATA_EXCEPTION, handler, handlerTag);
        }
    }

    /**
     * Stores requestCode with putInt, so the receiver must read it with getInt; sendHandlerDate
     * stores the same key with putString.
     */
    private void sendHandlerDate_second(int requestCode, String value, Handler handler, int handlerTag) {

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("handlerTag", handlerTag);
        bundle.putString("handlerValue", value);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * String-code sender shared by convertData, convertData1 and the onFailure paths. Reading
     * "requestCode" with the wrong Bundle getter returns the default, not the value.
     */
    private void sendHandlerDate(String requestCode, String value, Handler handler, int handlerTag) {

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("requestCode", requestCode);
        bundle.putInt("handlerTag", handlerTag);
        bundle.putString("handlerValue", value);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Same integer-code parsing as convertData_sencond, but it compares with
     * Constant.CODE_SUCCESS_REQUEST and passes noRefreshSize through unchanged on every path,
     * including the exception path.
     */
    private void convertDataWithOtherLayout(String value, Handler handler, int handlerTag, int noRefreshSize) {
        try {
            JSONObject jsonObject = JSON.parseObject(value);
            int code = jsonObject.getInteger("code");
            if (code == Constant.CODE_SUCCESS_REQUEST) {
                sendHandlerDateWithOtherLayout(code, value, handler, handlerTag, noRefreshSize);
            } else {
                String msg = jsonObject.getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    sendHandlerDateWithOtherLayout(code, msg, handler, handlerTag, noRefreshSize);
                } else {
                    sendHandlerDateWithOtherLayout(code, NO_KNOW_EXCEPTION, handler, handlerTag, noRefreshSize);
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            sendHandlerDateWithOtherLayout(Constant.CODE_EXCEPTION_JSON, DATA_EXCEPTION, handler, handlerTag, noRefreshSize);
        }
    }

    /**
     * Adds "handlerNoRefreshSize" to the usual three keys, so the receiver gets back the value it
     * passed to getDataWithOtherLayout.
     */
    private void sendHandlerDateWithOtherLayout(int requestCode, String value, Handler handler, int handlerTag, int noRefreshSize) {

        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("handlerTag", handlerTag);
        bundle.putString("handlerValue", value);
        bundle.putInt("handlerNoRefreshSize", noRefreshSize);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
