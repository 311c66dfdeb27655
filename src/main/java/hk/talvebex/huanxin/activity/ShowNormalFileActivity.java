/*
 * Downloads the file attached to a chat file message into that message's local path while showing
 * progress, then opens the file and closes. On failure it deletes any partial file, shows the
 * error and closes.
 */
package hk.talvebex.huanxin.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;

import hk.talvebex.huanxin.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {
	private ProgressBar progressBar;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// The message body must arrive as the "msgbody" parcelable extra; without it messageBody
		// is null and onCreate throws.
		FileMessageBody messageBody = (FileMessageBody) this.getIntent().getParcelableExtra("msgbody");
		file = new File(messageBody.getLocalUrl());
		Map<String, String> maps = new HashMap<String, String>();
		// The secret goes into the map under "share-secret" only when the message carries one;
		// otherwise the map is empty.
		if(!TextUtils.isEmpty(messageBody.getSecret())){
			maps.put("share-secret", messageBody.getSecret());
		}
		EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps,
				new EMCallBack() {

			@Override
			public void onSuccess() {
				// Each callback posts its work with runOnUiThread, because it touches views or
				// calls finish.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						FileUtils.openFile(file, ShowNormalFileActivity.this);
						finish();
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}

			@Override
			public void onError(int error, final String msg) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Removes any partly written file so the local path is not left holding an
						// incomplete download.
						if (file != null && file.exists() && file.isFile()) {
							file.delete();
						}
						String stringFailedToDownloadFile = getResources().getString(R.string.Failed_to_download_file);
						Toast.makeText(ShowNormalFileActivity.this, stringFailedToDownloadFile + msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}

		});
	}

}
