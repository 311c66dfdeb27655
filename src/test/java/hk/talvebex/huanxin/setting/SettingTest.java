/*
 * Tests the settings screen: three notification toggles kept in AppConfig and applied to the
 * EMChatManager chat options, cache clearing with its size shown, and the setting that keeps
 * images from loading on a mobile network, checked on the photo viewer. Toggles are read back
 * through getBooleanByTrueDefault, so an unset key counts as on. network sets the active
 * connection through the ConnectivityManager shadow, and write creates zero-filled files of a
 * given size.
 */
package hk.talvebex.huanxin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;

import hk.talvebex.huanxin.AppConfig;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.PhotoViewMultPicActivity;
import hk.talvebex.huanxin.activity.SettingActivity;
import hk.talvebex.huanxin.utils.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationTogglesAreKeptAndSetTheChatOptions() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View notify = settings.findViewById(R.id.tb_setting_sms);
        View voice = settings.findViewById(R.id.tb_setting_voice);
        View vibrate = settings.findViewById(R.id.tb_setting_vibrate);
        AppConfig config = AppConfig.getAppConfig(app);

        // 开始时都开着：关掉声音
        voice.performClick();
        // Voice off is kept as false, and the chat options lose sound but keep vibration.
        assertFalse(config.getBooleanByTrueDefault("config_message_voice"));
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        assertFalse(options.getNoticedBySound());
        assertTrue(options.getNoticedByVibrate());

        // 关掉新消息通知，声音和振动随之关掉
        notify.performClick();
        assertFalse(config.getBooleanByTrueDefault("config_message_notify"));
        options = EMChatManager.getInstance().getChatOptions();
        // Turning notification off also turns vibration off in the chat options, though
        // config_vibrate itself is not changed by this click.
        assertFalse(options.getNotificationEnable());
        assertFalse(options.getNoticedByVibrate());

        // 再打开：通知恢复，振动回到原来的“开”，声音仍是关
        notify.performClick();
        options = EMChatManager.getInstance().getChatOptions();
        assertTrue(options.getNotificationEnable());
        // Vibration comes back from the kept config_vibrate value, while sound stays off because
        // config_message_voice is still false.
        assertTrue(options.getNoticedByVibrate());
        assertFalse(options.getNoticedBySound());
        // 振动显示为开，点一下就关
        vibrate.performClick();
        assertFalse(config.getBooleanByTrueDefault("config_vibrate"));
        assertFalse(EMChatManager.getInstance().getChatOptions().getNoticedByVibrate());
    }

    @Test
    public void clearingTheCacheShowsItsSizeAndEmptiesIt() throws Exception {
        // A 3 MiB file goes in the app cache and a 1 KiB apk under FileUtil's root temp folder, so
        // the label must read at least 3 with an MB unit.
        File cached = write(new File(app.getCacheDir(), "cached.bin"), 3 * 1024 * 1024);
        File downloaded = write(new File(FileUtil.getRootDir(), "temp/old.apk"), 1024);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_clear_size);
        assertTrue(size.getText().toString().endsWith("MB"));
        assertTrue(Float.parseFloat(size.getText().toString().replace("MB", "")) >= 3);

        settings.findViewById(R.id.rl_setting_clean).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the positive button starts the clearing, and the wait ends once the
        // cache file is gone.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(ServerRule.waitFor(() -> !cached.exists()));
        // The temp apk is removed too, and the label drops to a KB value.
        assertFalse(downloaded.exists());
        assertTrue(size.getText().toString().endsWith("KB"));
    }

    @Test
    public void imagesAreNotLoadedOnAMobileNetworkWhenSetSo() {
        AppConfig.getAppConfig(app).set("is_showimage_2g_3g", true);
        network(ConnectivityManager.TYPE_MOBILE);
        // With the setting on and a mobile network, the picture is the default_image_holder
        // placeholder, not a loaded image.
        assertEquals(R.drawable.default_image_holder, shadowOf(shownPicture()).getCreatedFromResId());

        network(ConnectivityManager.TYPE_WIFI);
        // Robolectric gives -1 as the resource id of a drawable not built from a resource, which
        // here means the image came from the server.
        ImageView picture = pictureView();
        // 在Wi-Fi下照常从服务器加载
        assertTrue(ServerRule.waitFor(() -> shadowOf(picture.getDrawable()).getCreatedFromResId() == -1));
    }

    private Drawable shownPicture() {
        return pictureView().getDrawable();
    }

    private ImageView pictureView() {
        Intent intent = new Intent(app, PhotoViewMultPicActivity.class);
        // The viewer gets a one-item path list, so its pager's first child is the only picture.
        intent.putStringArrayListExtra("path", new ArrayList<>(Arrays.asList("seed/goods1.png")));
        PhotoViewMultPicActivity pictures = Robolectric.buildActivity(PhotoViewMultPicActivity.class, intent).setup().get();
        // The wait's result is not asserted, so an empty pager fails at the cast or the read below
        // instead.
        ServerRule.waitFor(() -> ((ViewGroup) pictures.findViewById(R.id.vp_photo_view)).getChildCount() > 0);
        return (ImageView) ((ViewGroup) pictures.findViewById(R.id.vp_photo_view)).getChildAt(0);
    }

    private void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the type, sub-type 0, available true and state
        // CONNECTED.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private static File write(File file, int bytes) throws Exception {
        // mkdirs creates nested folders such as temp, and the try block closes the stream even if
        // the write fails.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }
}
