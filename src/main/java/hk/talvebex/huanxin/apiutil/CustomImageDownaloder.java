/*
 * Lets the image loader fetch network images through the shared OkHttp client. They therefore pass
 * through the same interceptor that can redirect server addresses. Other URI kinds still go to the
 * base downloader.
 */
package hk.talvebex.huanxin.apiutil;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

/**
 * ImageLoader的网络图片经OkHttpClientManager的OkHttpClient下载
 */
public class CustomImageDownaloder extends BaseImageDownloader {

    public CustomImageDownaloder(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        Request request = new Request.Builder().url(imageUri).build();
        // execute() blocks until headers arrive; the image loader calls getStreamFromNetwork off
        // the main thread.
        ResponseBody body = OkHttpClientManager.getInstance().getOkHttpClient().newCall(request).execute().body();
        // Wrapping with the body length lets the loader know the stream size while decoding.
        return new ContentLengthInputStream(body.byteStream(), (int) body.contentLength());
    }
}
