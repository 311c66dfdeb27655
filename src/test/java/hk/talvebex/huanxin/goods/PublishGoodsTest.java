/*
 * Covers publishing goods. A photo file is written to external storage and passed in the intent
 * the way a taken picture reaches the publish screens. The form is filled, the type and place are
 * picked through child screens, and the published goods are then found by a search. The open and
 * answer helpers replay startActivityForResult by hand, pairing each child with the intent that
 * started it. The other tests check the form's validation messages in field order, the confirm
 * dialog on the back key, and that the types screen closes its progress dialog when the server is
 * stopped.
 */
package hk.talvebex.huanxin.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.GoodsListActivity;
import hk.talvebex.huanxin.activity.GoodsTypeActivity;
import hk.talvebex.huanxin.activity.PublishActivity;
import hk.talvebex.huanxin.activity.PublishLocationActivity;
import hk.talvebex.huanxin.activity.PublishNewActivity;
import hk.talvebex.huanxin.entities.GoodsDetailEntity;
import hk.talvebex.huanxin.view.galleryview.bean.UpLoadImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PublishGoodsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** A photo the camera took, handed to PublishNewActivity as MainActivity does. */
    private static Intent tookPhoto() throws Exception {
        // The photo goes to external storage, where the publish screens read it from the path
        // extra.
        File dir = new File(Environment.getExternalStorageDirectory(), "tempImage");
        // The result of mkdirs is not checked, since the directory may already exist from an
        // earlier call.
        dir.mkdirs();
        File photo = new File(dir, System.currentTimeMillis() + ".JPEG");
        // A real 64 by 48 JPEG is written so that image handling and upload have an actual file to
        // read.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // isTakePic marks the intent as carrying a camera photo, and takePath gives the file to
        // use.
        return new Intent().putExtra("isTakePic", true).putExtra("takePath", photo.getPath());
    }

    /**
     * Maps each child built by open to its starting intent, so answer can return the result under
     * that same request.
     */
    private final Map<Activity, Intent> asked = new HashMap<>();

    /** Starts the screen the activity asked for, with its extras. */
    private <T extends Activity> T open(Activity from, Class<T> screen) {
        // Unlike a looper-idling variant, this reads the request at once, so the click must start
        // the screen during performClick.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        asked.put(opened, intent);
        return opened;
    }

    /** Hands the screen's answer back to the activity that asked for it. */
    private void answer(Activity from, Activity screen) {
        // Polls because the child may finish only after a server reply.
        assertTrue(ServerRule.waitFor(screen::isFinishing));
        shadowOf(from).receiveResult(asked.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void aPhotographedGoodsIsReleasedAndFoundBySearch() throws Exception {
        ServerRule.logIn("13800000001", "123456");
        ActivityController<PublishNewActivity> controller = Robolectric.buildActivity(PublishNewActivity.class, tookPhoto()).setup();
        PublishNewActivity publish = controller.get();
        // upLoadImages is static on PublishNewActivity, so it is read through the class. The form
        // is filled only after the single photo's upload has reached DONE.
        assertTrue(ServerRule.waitFor(() -> PublishNewActivity.upLoadImages.size() == 1
                && PublishNewActivity.upLoadImages.get(0).getStatus() == UpLoadImage.Status.DONE));
        ((EditText) publish.findViewById(R.id.wupinName)).setText("蓝牙音箱");
        ((EditText) publish.findViewById(R.id.wupinDesc)).setText("低音很足");
        ((EditText) publish.findViewById(R.id.GujiaValue)).setText("300");

        publish.findViewById(R.id.typeLay).performClick();
        GoodsTypeActivity types = open(publish, GoodsTypeActivity.class);
        ListView fathers = types.findViewById(R.id.lv_type_father);
        // Six parent types must be listed before the tap, so that it lands on a loaded row.
        assertTrue(ServerRule.waitFor(() -> fathers.getAdapter() != null && fathers.getAdapter().getCount() == 6));
        shadowOf(fathers).performItemClick(0);
        // Position 2 of the first parent's subtypes is the one the label below expects.
        shadowOf((ListView) types.findViewById(R.id.lv_type_son)).performItemClick(2);
        types.findViewById(R.id.fl_common_topbar_sure).performClick();
        answer(publish, types);
        assertEquals("数码产品-耳机音箱", ((TextView) publish.findViewById(R.id.typeValue)).getText().toString());

        publish.findViewById(R.id.location_lay).performClick();
        PublishLocationActivity location = open(publish, PublishLocationActivity.class);
        ListView places = location.findViewById(R.id.lv_search_location_list);
        ((EditText) location.findViewById(R.id.et_search_input)).setText("广州塔"); // in the device's city
        location.findViewById(R.id.btn_citylist_search).performClick();
        // The search for that name returns exactly one place.
        assertTrue(ServerRule.waitFor(() -> places.getAdapter().getCount() == 1));
        shadowOf(places).performItemClick(0);
        answer(publish, location);
        assertEquals("广州塔", ((TextView) publish.findViewById(R.id.loaction_value)).getText().toString());

        publish.findViewById(R.id.sure_submit).performClick();
        // The screen finishes on a successful publish, so this wait covers the server round trip.
        assertTrue(ServerRule.waitFor(publish::isFinishing));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy(); // lets go of the pictures it shares with the picker

        GoodsListActivity found = Robolectric.buildActivity(GoodsListActivity.class,
                new Intent().putExtra("search_words", "蓝牙音箱")).setup().get();
        ListView goods = found.findViewById(R.id.lv_goods_info);
        // One goods plus the list's two fixed rows.
        assertTrue(ServerRule.waitFor(() -> goods.getAdapter().getCount() == 1 + 2));
        GoodsDetailEntity entity = (GoodsDetailEntity) goods.getAdapter().getItem(1);
        assertEquals("广州塔", entity.getGoodsLocation());
        assertEquals("23", entity.getGoodsType());
        // Only the one photo was uploaded, so the goods carries one file.
        assertEquals(1, entity.getFileList().size());
    }

    @Test
    public void theTypesScreenLetsGoOfItsSpinnerWhenTheServerIsOut() {
        // With the server stopped, the types request fails the way a network outage would.
        server.server.stop();
        Robolectric.buildActivity(GoodsTypeActivity.class, new Intent().putExtra("defaultSonId", "").putExtra("defaultParentId", "")).setup();
        assertTrue(ServerRule.waitFor(() -> "网络错误，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        // This reads the latest dialog, so the spinner must be the last dialog the screen showed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Resets the toasts first, so that a toast left from an earlier submit cannot pass as this
     * submit's message.
     */
    private static String submit(Activity publish) {
        ShadowToast.reset();
        publish.findViewById(R.id.sure_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again once the looper has run
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity publish, int field, String text) {
        ((EditText) publish.findViewById(field)).setText(text);
    }

    /** The back key asks whether to drop the form, and does what the user answers. */
    private static void backKeyAsks(Activity publish, int answer) {
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        publish.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked.isShowing());
        // The dialog must hold the screen open until it is answered.
        assertFalse(publish.isFinishing());
        asked.findViewById(answer).performClick();
    }

    @Test
    public void theFormsOwnMessagesComeBeforeAnythingIsSent() throws Exception {
        ServerRule.logIn("13800000001", "123456");
        ActivityController<PublishNewActivity> controller = Robolectric.buildActivity(PublishNewActivity.class).setup();
        PublishNewActivity publishNew = controller.get();
        // The grid's adapter being set marks the form as ready to take clicks.
        assertTrue(ServerRule.waitFor(() -> ((GridView) publishNew.findViewById(R.id.noScrollgridview)).getAdapter() != null));
        // The messages come in field order, so each check below adds only the field the previous
        // message asked for.
        assertEquals("请填写物品名称", submit(publishNew));
        type(publishNew, R.id.wupinName, "台灯");
        assertEquals("请填写物品描述", submit(publishNew));
        type(publishNew, R.id.wupinDesc, "暖光");
        // With a name and a description but no photo, the picture check is the first to fail.
        assertEquals("请至少添加一张图片", submit(publishNew));
        backKeyAsks(publishNew, R.id.bt_cancel); // kept: the next ask finds it open
        backKeyAsks(publishNew, R.id.bt_ok);
        assertTrue(publishNew.isFinishing());
        controller.pause().stop().destroy();

        // The second form gets a photo, so the picture check passes and the later checks can be
        // reached.
        ActivityController<PublishActivity> other = Robolectric.buildActivity(PublishActivity.class, tookPhoto()).setup();
        PublishActivity publish = other.get();
        // Here upLoadImages is read through the instance.
        assertTrue(ServerRule.waitFor(() -> publish.upLoadImages.size() == 1
                && publish.upLoadImages.get(0).getStatus() == UpLoadImage.Status.DONE));
        type(publish, R.id.wupinName, "台灯");
        type(publish, R.id.wupinDesc, "暖光");
        assertEquals("请填写物品估值", submit(publish));
        type(publish, R.id.GujiaValue, "50元");
        assertEquals("估值只能是数字", submit(publish));
        // The value is all digits, so it passes the digit check and is rejected by the range check
        // instead.
        type(publish, R.id.GujiaValue, "2000000000");
        assertEquals("估值超过范围", submit(publish));
        type(publish, R.id.GujiaValue, "50");
        // With a valid value, the missing type is the only field left to fail.
        assertEquals("请选择物品分类", submit(publish));
        // None of the failed submits finished the screen.
        assertFalse(publish.isFinishing());
        backKeyAsks(publish, R.id.bt_cancel); // kept: the next ask finds it open
        backKeyAsks(publish, R.id.bt_ok);
        assertTrue(publish.isFinishing());
        other.pause().stop().destroy();
    }
}
