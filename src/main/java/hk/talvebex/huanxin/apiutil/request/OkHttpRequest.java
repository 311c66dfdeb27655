/*
 * Builds and runs one HTTP request on the shared client. The Builder collects url, params,
 * headers, a JSON body, upload files or a download target. Then get, post, upload or download
 * forms the request and enqueues it. onBefore runs on the caller's thread. The outcome is posted
 * to the main thread: onResponse, or onError followed by onTimeOut for socket timeouts, and then
 * onAfter in either case. A non-2xx status, an I/O error or a Gson parse failure each reach
 * onError.
 */
package hk.talvebex.huanxin.apiutil.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import hk.talvebex.huanxin.apiutil.OkHttpClientManager;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 一次网络请求：经OkHttpClientManager的客户端异步发出，结果在主线程交给ResultCallback
 */
public class OkHttpRequest {
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
    private static final Gson gson = new Gson();

    /**
     * Built once by the Builder, and reused as-is in every callback, including onError.
     */
    private final Request request;
    private final ResultCallback callback;
    /**
     * Non-null only for download. The body is then written to this file, and the file path becomes
     * the result instead of parsed content.
     */
    private final File destFile;
    /**
     * Main-looper handler; results, errors and download progress from OkHttp's threads are posted
     * through it.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpRequest(Request request, ResultCallback callback, File destFile) {
        this.request = request;
        this.callback = callback;
        this.destFile = destFile;
    }

    private void execute() {
        // Runs synchronously on the calling thread, before the call is queued.
        callback.onBefore(request);
        OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request req, IOException e) {
                sendFail(e);
            }

            @Override
            public void onResponse(Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // The body is closed before throwing so the connection is released. The
                        // IOException is caught below and reported through onError with the status
                        // code in its message.
                        response.body().close();
                        throw new IOException("request failed, response code is " + response.code());
                    }
                    Object result;
                    // Choice order: download file, else raw text when T is String, else Gson into
                    // T. A ResultCallback<String> therefore receives the body text unchanged.
                    if (destFile != null) {
                        result = saveFile(response.body());
                    } else if (callback.mType == String.class) {
                        result = response.body().string();
                    } else {
                        result = gson.fromJson(response.body().string(), callback.mType);
                    }
                    sendSuccess(result);
                } catch (IOException | JsonParseException e) {
                    sendFail(e);
                }
            }
        });
    }

    private String saveFile(ResponseBody body) throws IOException {
        // contentLength is -1 when the server sends no length, and progress reports are then
        // skipped.
        final long total = body.contentLength();
        // Creates the target directory if needed. If it cannot be created, the FileOutputStream
        // below throws, and the download fails through onError.
        destFile.getParentFile().mkdirs();
        InputStream is = body.byteStream();
        FileOutputStream fos = new FileOutputStream(destFile);
        try {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                if (total > 0) {
                    // One post per read chunk, up to 2048 bytes each. For example, 4096 bytes
                    // written of 10240 gives 0.4.
                    final float progress = sum * 1.0f / total;
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.inProgress(progress);
                        }
                    });
                }
            }
        } finally {
            // Both streams are closed even when a write throws; the exception still propagates to
            // the catch in onResponse.
            fos.close();
            is.close();
        }
        return destFile.getAbsolutePath();
    }

    private void sendFail(final Exception e) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
                if (e instanceof SocketTimeoutException) {
                    // A timeout gets onError first, then onTimeOut, and onAfter still comes last.
                    callback.onTimeOut();
                }
                callback.onAfter();
            }
        });
    }

    /**
     * The callback is raw, so this call is unchecked. The result's runtime type follows T through
     * the choice made in onResponse.
     */
    @SuppressWarnings("unchecked")
    private void sendSuccess(final Object result) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result);
                callback.onAfter();
            }
        });
    }

    public static class Builder {
        private String url;
        /**
         * Passed to Request.Builder.tag; stays null unless set.
         */
        private Object tag;
        /**
         * LinkedHashMap keeps insertion order, so query, form and multipart fields go out in the
         * order added. Re-adding a key replaces its value but keeps its first position.
         */
        private Map<String, String> params = new LinkedHashMap<>();
        private Map<String, String> headers = new LinkedHashMap<>();
        private JSONObject jsonObject;
        private Pair<String, File>[] files;
        private String destFileDir;
        private String destFileName;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        public Builder addHeader(String key, String val) {
            headers.put(key, val);
            return this;
        }

        /**
         * post时作为JSON请求体发送
         */
        public Builder jsonObject(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
            return this;
        }

        /**
         * 上传的文件，first为表单字段名
         */
        @SafeVarargs
        public final Builder files(Pair<String, File>... files) {
            this.files = files;
            return this;
        }

        public Builder destFileDir(String destFileDir) {
            this.destFileDir = destFileDir;
            return this;
        }

        public Builder destFileName(String destFileName) {
            this.destFileName = destFileName;
            return this;
        }

        /**
         * params拼在url后面
         */
        public void get(ResultCallback callback) {
            // addQueryParameter encodes each key and value and appends them after any query
            // already in url. For example, ".../UserFriendSearch/" with LocLong=0 and LocLat=0
            // becomes ".../UserFriendSearch/?LocLong=0&LocLat=0".
            HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            new OkHttpRequest(request().url(urlBuilder.build()).build(), callback, null).execute();
        }

        /**
         * 有jsonObject时发送JSON，否则把params作为表单发送
         */
        public void post(ResultCallback callback) {
            RequestBody body;
            // The JSON body takes precedence, and params are ignored whenever jsonObject is set.
            if (jsonObject != null) {
                body = RequestBody.create(MEDIA_TYPE_JSON, jsonObject.toString());
            } else {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                body = form.build();
            }
            new OkHttpRequest(request().url(url).post(body).build(), callback, null).execute();
        }

        /**
         * multipart表单：params为普通字段，files为文件字段
         */
        public void upload(ResultCallback callback) {
            MultipartBuilder multipart = new MultipartBuilder().type(MultipartBuilder.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            // files must have been set before upload. Each pair adds a part whose field name is
            // first and whose filename is the file's own name.
            for (Pair<String, File> file : files) {
                multipart.addFormDataPart(file.first, file.second.getName(),
                        RequestBody.create(MEDIA_TYPE_STREAM, file.second));
            }
            new OkHttpRequest(request().url(url).post(multipart.build()).build(), callback, null).execute();
        }

        /**
         * 下载到destFileDir/destFileName，onResponse得到文件路径。
         * useExisting为true且文件已存在时不再下载，直接返回该文件。
         */
        public void download(final ResultCallback callback, boolean useExisting) {
            final File file = new File(destFileDir, destFileName);
            // An existing file skips the network. The callback then runs on the calling thread,
            // and onBefore is not called.
            if (useExisting && file.exists()) {
                callback.onResponse(file.getAbsolutePath());
                callback.onAfter();
                return;
            }
            // Passing the file switches execute into download mode.
            new OkHttpRequest(request().url(url).build(), callback, file).execute();
        }

        private Request.Builder request() {
            Request.Builder builder = new Request.Builder().tag(tag);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // 未登录时token为null，不发送该请求头
                if (entry.getValue() != null) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            return builder;
        }
    }
}
