/*
 * Lazily creates one shared OkHttp client and adds an interceptor that can rewrite request URLs.
 * When the system property is set and non-empty, a URL that equals one of the known server bases,
 * or continues it with "/" or "?", gets that base replaced by the property value. The replacement
 * drops one trailing slash. Other URLs pass through unchanged.
 */
package hk.talvebex.huanxin.apiutil;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * 全局唯一的OkHttpClient，所有接口请求和图片加载都经过它。
 * 设置了系统属性huanxin.server（如http://127.0.0.1:8000）时，发往代码里服务器地址的请求改发到该地址。
 */
public class OkHttpClientManager {
    private static final String SERVER_PROPERTY = "huanxin.server";
    private static final String[] SERVERS = {"http://203.0.113.10:8000", "http://203.0.113.1:8000"};

    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mOkHttpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Read on every request, so changing the property at runtime takes effect without
                // rebuilding the client.
                String server = System.getProperty(SERVER_PROPERTY);
                if (server != null && !server.equals("")) {
                    String url = request.urlString();
                    for (String s : SERVERS) {
                        // Requiring "/" or "?" after the base keeps a longer port from matching.
                        // For example, a base ending ":8000" must not match a URL at ":80001/x",
                        // whose next character is '1'.
                        if (url.equals(s) || url.startsWith(s + "/") || url.startsWith(s + "?")) {
                            String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
                            request = request.newBuilder().url(base + url.substring(s.length())).build();
                            // Only the first matching base is replaced.
                            break;
                        }
                    }
                }
                return chain.proceed(request);
            }
        });
    }

    /**
     * Synchronized so that concurrent first calls still create a single client and interceptor.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
