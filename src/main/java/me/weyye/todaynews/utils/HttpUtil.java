/*
 * Sends HTTP requests through one shared OkHttp client and hands each result back to the caller as
 * an Android Handler message. Every public method builds a GET, a form POST or a multipart POST
 * and enqueues it asynchronously. The OkHttp callback reads the whole body and passes it to a
 * converter or sender. That step puts a Bundle holding "handlerTag", "handlerValue" and usually
 * "requestCode" into a pooled Message. Callers tell concurrent requests apart by the handlerTag
 * they passed in, not by Message.what, which is never set.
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

/**
 * @describe 网络请求管理类
 */

public class HttpUtil {
    /**
     * Volatile so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    private static volatile HttpUtil mInstance;
    /**
     * One client shared by every request, so all calls share its connection pool and dispatcher
     * threads.
     */
    private OkHttpClient mOkHttpClient;

    private static final String TAG = HttpUtil.class.getSimpleName();
    private static final String ERROR_INTERNET = "数据获取失败，请检查网络";
    private static final String NO_KNOW_EXCEPTION = "未知异常";
    private static final String DATA_EXCEPTION = "数据异常";

    private HttpUtil() {
        mOkHttpClient = new OkHttpClient();
    }

    /**
     * 单例模式
     */
    public static HttpUtil getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating a client.
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * get请求返回单个实体类
     *
     * @param url
     * @param handler
     * @param handlerTag
     */
    public void getData(String url, final Handler handler, final int handlerTag) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread. Results
        // therefore reach the caller only through handler.sendMessage, which runs them on the
        // handler's own looper thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection errors, timeouts and cancellation, which are all reported with
                // the same network-error code and text.
                sendHandlerDate(Constant.CODE_EXCEPTION_INTERNET, ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked, so a non-2xx response body is parsed like any
                // other. string() reads the whole body into memory and closes it.
                String successValue = response.body().string();
                convertData(successValue, handler, handlerTag);
            }
        });

    }

    /**
     * get请求返回列表实体类
     *
     * @param url
     * @param handler
     * @param handlerTag
     */
    public void getDatas(String url, final Handler handler, final int handlerTag) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate(Constant.CODE_EXCEPTION_INTERNET, ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike getData, the body is not parsed here, so malformed JSON reaches the
                // handler as-is.
                String successValue = response.body().string();
                convertDatas(successValue, handler, handlerTag);
            }
        });

    }

    /**
     * get请求返回列表实体类
     *
     * @param url
     * @param handler
     * @param handlerTag
     */
    public void getDataWithOtherLayout(String url, final Handler handler, final int handlerTag, final int noRefreshSize) {
        Request request = new Request.Builder()
                .get()
                .url(url)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate(Constant.CODE_EXCEPTION_INTERNET, ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                // noRefreshSize is not used in the request; it is only carried through to the
                // message as "handlerNoRefreshSize".
                convertDataWithOtherLayout(successValue, handler, handlerTag, noRefreshSize);
            }
        });

    }

    /**
     * post请求返回一个实体类
     *
     * @param url
     * @param params     传参
     * @param handler
     * @param handlerTag
     */
    public void postData(String url, Map<String, Object> params, final Handler handler, final int handlerTag) {
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        // Entries with null values are dropped rather than sent as empty fields. Other values are
        // sent as their toString() form.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                formEncodingBuilder.add(entry.getKey(), value.toString());
            }
        }
        RequestBody formBody = formEncodingBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        // Same delivery path as getData: the body goes through convertData, so the handler
        // receives a code from the response or an exception code.
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate(Constant.CODE_EXCEPTION_INTERNET, ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                convertData(successValue, handler, handlerTag);
            }
        });
    }

    /**
     * post请求返回一个实体类
     *
     * @param url
     * @param params     传参
     * @param handler
     * @param handlerTag
     */
    public void postData_commit_data(String url, Map<String, Object> params, final Handler handler, final int handlerTag) {
        FormBody.Builder formEncodingBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                formEncodingBuilder.add(entry.getKey(), value.toString());
            }
        }
        RequestBody formBody = formEncodingBuilder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate(Constant.CODE_EXCEPTION_INTERNET, ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                // The body is passed on unparsed with requestCode fixed at 1, whatever the server
                // returned.
                sendHandlerDates_commit_data(1, successValue, handler, handlerTag);
            }
        });
    }

    /**
     * Builds the same Bundle layout as sendHandlerDate. It exists only for the fixed-code path of
     * postData_commit_data.
     */
    private void sendHandlerDates_commit_data(int requestCode, String msg, Handler handler, int handlerTag) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("handlerTag", handlerTag);
        bundle.putString("handlerValue", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * post多图片  表单
     *
     * @param url
     * @param imagePathList
     * @param params
     * @param handler
     * @param handlerTag
     */
    public void postPhotos(String url, List<String> imagePathList, Map<String, Object> params, final Handler handler, final int handlerTag) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                builder.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        // Null or empty paths are skipped. With ["a.png", "", "b.png"], only two file parts are
        // added.
        for (int i = 0; i < imagePathList.size(); i++) {
            String path = imagePathList.get(i);
            if (!TextUtils.isEmpty(path)) {
                File imgFile = new File(path);
                // Every image uses the same field name "img" and the PNG media type, whatever the
                // file's real format. The file is read when the body is written, not here.
                builder.addFormDataPart("img", imgFile.getName(), RequestBody.create(Constant.MEDIA_TYPE_PNG, imgFile));
            }
        }

        RequestBody formBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate(Constant.CODE_EXCEPTION_INTERNET, ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                convertData(successValue, handler, handlerTag);
            }

        });
    }

    /**
     * post单图片  表单
     *
     * @param url
     * @param imagePathList
     * @param params
     * @param handler
     * @param handlerTag
     */
    public void postOnePhotos(String url, String imagePathList, Map<String, Object> params, final Handler handler, final int handlerTag) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value != null) {
                builder.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        // Unlike postPhotos, the path is not checked for emptiness; the single file is always
        // added as the "img" part.
        File imgFile = new File(imagePathList);
        builder.addFormDataPart("img", imgFile.getName(), RequestBody.create(Constant.MEDIA_TYPE_PNG, imgFile));
        RequestBody formBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                sendHandlerDate(Constant.CODE_EXCEPTION_INTERNET, ERROR_INTERNET, handler, handlerTag);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String successValue = response.body().string();
                convertData(successValue, handler, handlerTag);
            }

        });
    }

    /**
     * 主要是为了后续判断方便
     *
     * @param successValue 返回的json
     * @param handler      处理返回结果
     * @param handlerTag   标志，当传递多个去区分哪个
     */
    private void convertDatas(String successValue, final Handler handler, int handlerTag) {
        // Sends the raw body straight through and never puts "requestCode" in the Bundle, so a
        // receiver calling getInt("requestCode") gets Bundle's default 0.
        sendHandlerDates(successValue, handler, handlerTag);
    }

    /**
     * Sends the response text unchanged, with only the tag attached.
     */
    private void sendHandlerDates(String successValue, final Handler handler, int handlerTag) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("handlerTag", handlerTag);
        bundle.putString("handlerValue", successValue);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 主要是为了后续判断方便
     *
     * @param successValue 返回的json
     * @param handler      处理返回结果
     * @param handlerTag   标志，当传递多个去区分哪个
     */
    private void convertData(String successValue, final Handler handler, int handlerTag) {
        try {
            // Both a malformed body and a missing "code" field end in the catch below. A missing
            // "code" makes getInteger return null, and unboxing that null into int throws
            // NullPointerException.
            JSONObject jsonObject = JSON.parseObject(successValue);
            int requestCode = jsonObject.getInteger("code");
            // Compares against CODE_SUCCESS_REQUESTS. On success the handler receives the full
            // JSON text, not only its data part.
            if (requestCode == Constant.CODE_SUCCESS_REQUESTS) {
                sendHandlerDate(requestCode, successValue, handler, handlerTag);
            } else {
                // On a non-success code the handler receives the server's "msg" text instead of
                // the body. For example, {"code":500,"msg":""}, when 500 is not the success code,
                // sends requestCode 500 with NO_KNOW_EXCEPTION, because the message is empty.
                String msg = jsonObject.getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    sendHandlerDate(requestCode, msg, handler, handlerTag);
                } else {
                    sendHandlerDate(requestCode, NO_KNOW_EXCEPTION, handler, handlerTag);
                }
            }
        } catch (JSONException | NullPointerException e) {
            // The stack trace is only printed; the caller learns of the failure through
            // CODE_EXCEPTION_JSON and the generic data-error text.
            e.printStackTrace();
            sendHandlerDate(Constant.CODE_EXCEPTION_JSON, DATA_EXCEPTION, handler, handlerTag);
        }
    }

    /**
     * Message.obtain reuses a pooled Message. Because "what" stays 0, the handler must read
     * "handlerTag" from the data Bundle to route the result.
     */
    private void sendHandlerDate(int requestCode, String msg, Handler handler, int handlerTag) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("handlerTag", handlerTag);
        bundle.putString("handlerValue", msg);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    /**
     * 主要是为了后续判断方便
     *
     * @param successValue    返回的json
     * @param handler         处理返回结果
     * @param handlerTag      标志，当传递多个去区分哪个
     * @param handlerNoUpdate 不需要处理数据的更新
     */
    private void convertDataWithOtherLayout(String successValue, final Handler handler, int handlerTag, int handlerNoUpdate) {
        try {
            JSONObject jsonObject = JSON.parseObject(successValue);
            int requestCode = jsonObject.getInteger("code");
            // Compares against CODE_SUCCESS_REQUEST, a different constant from the one convertData
            // uses. The two success checks agree only if the two constants hold the same value.
            if (requestCode == Constant.CODE_SUCCESS_REQUEST) {
                sendHandlerDateWithOtherLayout(requestCode, successValue, handler, handlerTag, handlerNoUpdate);
            } else {
                String msg = jsonObject.getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    sendHandlerDateWithOtherLayout(requestCode, msg, handler, handlerTag, handlerNoUpdate);
                } else {
                    sendHandlerDateWithOtherLayout(requestCode, NO_KNOW_EXCEPTION, handler, handlerTag, handlerNoUpdate);
                }
            }
        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
            // The no-refresh size is forwarded even on parse failure, so the receiver always finds
            // "handlerNoRefreshSize" in the Bundle.
            sendHandlerDateWithOtherLayout(Constant.CODE_EXCEPTION_JSON, DATA_EXCEPTION, handler, handlerTag, handlerNoUpdate);
        }
    }

    /**
     * Same layout as sendHandlerDate plus "handlerNoRefreshSize", which is the noRefreshSize value
     * passed to getDataWithOtherLayout.
     */
    private void sendHandlerDateWithOtherLayout(int requestCode, String msg, Handler handler, int handlerTag, int handlerNoUpdate) {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", requestCode);
        bundle.putInt("handlerTag", handlerTag);
        bundle.putString("handlerValue", msg);
        bundle.putInt("handlerNoRefreshSize", handlerNoUpdate);
        message.setData(bundle);
        handler.sendMessage(message);
    }
}
