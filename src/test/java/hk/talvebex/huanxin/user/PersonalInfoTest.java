/*
 * Robolectric tests of the personal info screen. They cover editing name, gender, signature and
 * place and seeing the changes on my page, showing a profile whose gender is null, and setting an
 * avatar from the album or the camera, including upload answers that cannot be read. Album is
 * registered under the MediaStore authority, so the app's picture queries and inserts reach a
 * static list of file paths. openInfo opens the screen from my page, modify drives
 * ModifyNextActivity and returns its result, picture writes a JPEG file, and cropAndUpload answers
 * the crop request and waits for the upload toast.
 */
package hk.talvebex.huanxin.user;

import static hk.talvebex.huanxin.user.MyCenterTest.mePage;
import static hk.talvebex.huanxin.user.MyCenterTest.openMyPage;
import static hk.talvebex.huanxin.user.MyCenterTest.tap;
import static hk.talvebex.huanxin.user.MyCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import hk.talvebex.huanxin.LogInConfig;
import hk.talvebex.huanxin.MainActivity;
import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.ModifyNextActivity;
import hk.talvebex.huanxin.activity.PersonalInfoActivity;
import hk.talvebex.huanxin.view.Myheader;
import hk.talvebex.huanxin.view.galleryview.imageloader.SelectPicAvatarActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The phone's picture store as on the app's target API 23, where an app may add a file by its path (_data); the
     * SDK 35 media store of the host refuses that.
     */
    public static class Album extends ContentProvider {
        /**
         * Static list shared by all calls; a row's _ID is its index plus 1, the same id that
         * insert appends to the URI.
         */
        static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Clears the list on create, so a test adds its pictures only after
            // setupContentProvider has registered the provider.
            paths.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only projection[0] decides each row's single column: _ID gives i + 1, any other
            // column gives the path.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                // With selection args, only the row whose path equals args[0] is returned; without
                // them, every stored path is.
                if (args == null || args[0].equals(paths.get(i))) {
                    cursor.addRow(new Object[]{MediaStore.Images.Media._ID.equals(projection[0]) ? (Object) (i + 1) : paths.get(i)});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Keeps only the _data path and returns the URI with the new list size as id, so the
            // first insert gives id 1, matching query's i + 1.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports a PNG type, and delete and update change nothing and report 0
            // rows.
            return "image/png";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String result(Activity info, int item) {
        // Reads the result text inside one settings item of the screen.
        return text(info.findViewById(item), R.id.tv_personalinfo_result);
    }

    /** Opens 个人资料 from my page. */
    private static PersonalInfoActivity openInfo(MainActivity main) {
        // On my own page the tv_focus button reads 个人资料 and starts this screen.
        mePage(main).findViewById(R.id.tv_focus).performClick();
        return Robolectric.buildActivity(PersonalInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** Taps the item, types into the ModifyNextActivity it opens, taps 完成 and hands its result back; false if refused. */
    private static boolean modify(PersonalInfoActivity info, int item, String text) {
        info.findViewById(item).performClick();
        Intent open = shadowOf(info).getNextStartedActivity();
        ModifyNextActivity next = Robolectric.buildActivity(ModifyNextActivity.class, open).setup().get();
        ((EditText) next.findViewById(R.id.et_modify_next_input)).setText(text);
        next.findViewById(R.id.mh_modify_next_header).findViewById(R.id.fl_common_topbar_sure).performClick();
        // A refused input leaves ModifyNextActivity open, so no result is handed back and false is
        // returned.
        if (!next.isFinishing()) return false;
        // Passes the edit screen's result code and intent to the info screen as its activity
        // result, the way the system would after the edit screen finishes.
        shadowOf(info).receiveResult(open, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
        return true;
    }

    @Test
    public void nameGenderSignatureAndPlaceAreKeptAndShownOnMyPage() {
        MainActivity main = openMyPage();
        mePage(main).findViewById(R.id.tv_focus).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, opened).setup().get();
        assertEquals("小林", result(info, R.id.si_personalinfo_name));
        assertEquals("男", result(info, R.id.si_personalinfo_sex));
        assertEquals("广东省广州市天河区", result(info, R.id.si_personalinfo_city));

        // An empty name is refused with a toast, and the old name stays.
        assertFalse(modify(info, R.id.si_personalinfo_name, ""));
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(modify(info, R.id.si_personalinfo_name, "林小林"));
        assertTrue(ServerRule.waitFor(() -> "林小林".equals(result(info, R.id.si_personalinfo_name))));
        // The new name is also stored in the logged-in user that LogInConfig keeps.
        assertEquals("林小林", LogInConfig.getUser(info).getUserName());

        info.findViewById(R.id.si_personalinfo_sex).performClick();
        // The tv_personal_info_f row of the gender dialog sets 女.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_personal_info_f).performClick();
        assertTrue(ServerRule.waitFor(() -> "女".equals(result(info, R.id.si_personalinfo_sex))));

        assertTrue(modify(info, R.id.si_personalinfo_signature, "只换不卖"));
        assertTrue(ServerRule.waitFor(() -> "只换不卖".equals(result(info, R.id.si_personalinfo_signature))));

        info.findViewById(R.id.si_personalinfo_city).performClick();
        Intent place = shadowOf(info).getNextStartedActivity();
        // The place picker is not run; its province, city and district extras are handed back
        // directly, and the screen joins them into one line.
        shadowOf(info).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("resultProvince", "广东省")
                .putExtra("resultCity", "深圳市").putExtra("resultDistrict", "南山区"));
        assertTrue(ServerRule.waitFor(() -> "广东省深圳市南山区".equals(result(info, R.id.si_personalinfo_city))));

        // back on my page, which reloads what the server now holds
        shadowOf(main).receiveResult(opened, shadowOf(info).getResultCode(), null);
        View page = mePage(main);
        assertTrue(ServerRule.waitFor(() -> "只换不卖".equals(text(page, R.id.personal_desc))));
        assertEquals("林小林", ((Myheader) page.findViewById(R.id.header)).getCenterTv().getText().toString());
        // My page drops the 省 and 市 suffixes and the district, so 广东省深圳市南山区 shows as 广东 深圳.
        assertEquals("广东 深圳", text(page, R.id.location));
    }

    @Test
    public void aProfileWithNoGenderSetShowsTheDefaultAndStillItsPlaceAndSignature() {
        // my page hands on its user info as the server sent it; this user never set a gender
        String info = "{\"Code\":1,\"Data\":{\"UserId\":\"7\",\"UserName\":\"新人\",\"AvatarPath\":null,\"Gender\":null,"
                + "\"Province\":\"广东省\",\"City\":\"广州市\",\"District\":\"天河区\",\"Signature\":\"刚来\"}}";
        // Built directly with the jsonObject extra instead of from my page, so no login is done.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class).putExtra("jsonObject", info);
        PersonalInfoActivity page = Robolectric.buildActivity(PersonalInfoActivity.class, open).setup().get();
        // A null Gender shows 女 as the default.
        assertEquals("女", result(page, R.id.si_personalinfo_sex));
        // Province, City and District are joined without spaces.
        assertEquals("广东省广州市天河区", result(page, R.id.si_personalinfo_city));
        assertEquals("刚来", result(page, R.id.si_personalinfo_signature));
    }

    private static File picture(File file, int color) throws IOException {
        // Writes a 40 x 40 bitmap of one colour as a JPEG at quality 90, creating missing parent
        // directories first.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Hands back the crop of the picture the activity asked to crop, and waits for the new avatar on the server. */
    private String cropAndUpload(PersonalInfoActivity info) {
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The activity must have started the crop action for the chosen picture.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Cleared so that a success toast from an earlier upload cannot satisfy the wait below.
        ShadowToast.reset();
        // The crop comes back as a 30 x 30 bitmap under the data extra.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(ServerRule.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast())));
        // Returns the avatar path that LogInConfig holds after the upload.
        return LogInConfig.getAvaterPath(info);
    }

    @Test
    public void anAvatarFromTheAlbumOrTheCameraIsUploadedAndSet() throws IOException {
        // Album is registered before the picture is added to it, because its onCreate clears the
        // list.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        // A blue picture stored under the app's external files directory.
        File shot = picture(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/me.jpg"), Color.BLUE);
        Album.paths.add(shot.getPath());
        MainActivity main = openMyPage();
        PersonalInfoActivity info = openInfo(main);

        info.findViewById(R.id.si_personalinfo_portrait).performClick();
        tap("从相册选择");
        Intent select = shadowOf(info).getNextStartedActivity();
        SelectPicAvatarActivity album = Robolectric.buildActivity(SelectPicAvatarActivity.class, select).setup().get();
        GridView grid = album.findViewById(R.id.gv_select_avatar);
        // Picking grid item 0, the only stored picture, sets the album screen's result, which is
        // then handed to the info screen.
        grid.performItemClick(null, 0, 0);
        shadowOf(info).receiveResult(select, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        String fromAlbum = cropAndUpload(info);
        assertTrue(fromAlbum, fromAlbum.matches("member/\\d+\\.png"));

        info.findViewById(R.id.si_personalinfo_portrait).performClick();
        tap("拍照");
        Intent camera = shadowOf(info).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is not run; the test writes a red picture to the file path the intent gives
        // the camera to fill.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        String fromCamera = cropAndUpload(info);
        // The camera upload must get a server path of the same form but different from the album
        // one.
        assertTrue(fromCamera, fromCamera.matches("member/\\d+\\.png") && !fromCamera.equals(fromAlbum));
    }

    @Test
    public void anUploadAnswerThatIsNotTheFileIdSaysTheAvatarFailed() throws IOException {
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        PersonalInfoActivity info = openInfo(openMyPage());
        info.findViewById(R.id.si_personalinfo_portrait).performClick();
        tap("拍照");
        Intent camera = shadowOf(info).getNextStartedActivity();
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivity();
        // The next UploadFile answer is not JSON, so no file id comes back and the failure toast
        // is expected.
        server.server.answerNextWith("UploadFile", "not json");
        ShadowToast.reset();
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(ServerRule.waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        // the file is in, but the answer to setting it as the avatar is unreadable
        server.server.answerNextWith("UserAvatarSet", "not json");
        ShadowToast.reset();
        // The same crop request is answered a second time, which starts a new upload.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(ServerRule.waitFor(() -> "头像上传失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
