/*
 * Base for request callbacks. The constructor records the concrete type argument T, which
 * OkHttpRequest uses to choose between handing over the raw body string and parsing the body as
 * JSON with Gson.
 */
package hk.talvebex.huanxin.apiutil.callback;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调，全部在主线程执行。返回内容按泛型类型交给onResponse：String原样，其他类型用Gson解析。
 */
public abstract class ResultCallback<T> {
    public final Type mType;

    public ResultCallback() {
        // Requires the subclass to name T directly, as an anonymous new ResultCallback<String>()
        // {…} does. Otherwise the generic superclass is not a ParameterizedType.
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    /**
     * 请求超时，在onError之后调用
     */
    public void onTimeOut() {
    }

    /**
     * 下载进度，0到1
     */
    public void inProgress(float progress) {
    }

    public abstract void onError(Request request, Exception e);

    public abstract void onResponse(T response);
}
