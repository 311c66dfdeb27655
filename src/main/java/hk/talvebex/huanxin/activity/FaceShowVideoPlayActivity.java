/*
 * Plays a show video. The link from the path extra is downloaded into the cache directory as the
 * id extra plus .mp4, and only after the download succeeds is the local file handed to a VideoView
 * with standard controls. A failed download deletes the file and shows an error. Both callbacks
 * skip UI work once the activity is finishing.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.squareup.okhttp.Request;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.apiutil.callback.ResultCallback;
import hk.talvebex.huanxin.apiutil.request.OkHttpRequest;
import hk.talvebex.huanxin.utils.UIHelper;

import java.io.File;

/**
 * 播放秀的视频：先下载到缓存（以文件id命名），再从本地播放
 */
public class FaceShowVideoPlayActivity extends BaseActivity {
    private VideoView videoView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_show_video_play);
        videoView = (VideoView) findViewById(R.id.vv_video_play);
        progressBar = (ProgressBar) findViewById(R.id.pb_video_play);
        findViewById(R.id.iv_video_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String path = _bundle.getString("path");
        // A link without http is treated as a server path and fetched through the download
        // endpoint, with the path as a query parameter.
        if (!path.contains("http")) {
            path = "http://203.0.113.10:8000/api/DownloadFile/?path=" + path;
        }
        // Each video gets one fixed cache name: id 42 maps to 42.mp4 in the cache directory.
        final File file = new File(getCacheDir(), _bundle.getString("id") + ".mp4");
        new OkHttpRequest.Builder()
                .url(path)
                .destFileDir(file.getParent())
                .destFileName(file.getName())
                .download(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The file is removed so a broken download is not left under the video's
                        // cache name.
                        file.delete();
                        if (!isFinishing()) {
                            progressBar.setVisibility(View.GONE);
                            UIHelper.t(_activity, "视频加载失败");
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!isFinishing()) {
                            play(file);
                        }
                    }
                }, true);
    }

    private void play(File file) {
        progressBar.setVisibility(View.GONE);
        videoView.setMediaController(new MediaController(this));
        // Plays from the local copy, not the remote link.
        videoView.setVideoPath(file.getPath());
        videoView.start();
    }
}
