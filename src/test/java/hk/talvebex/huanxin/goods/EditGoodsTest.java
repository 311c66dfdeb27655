/*
 * Exercises editing goods as their owner. From the details screen the owner opens the edit form,
 * changes pictures, name, place and type through child screens, submits, and then checks that the
 * details screen reloads. The open and answer helpers replay the startActivityForResult round trip
 * by hand. open builds the requested screen from the intent the caller started and records it in
 * asked. answer waits for that child to finish and feeds its result code and intent back to the
 * caller. Each open must therefore be matched by an answer on the same pair of activities.
 */
package hk.talvebex.huanxin.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import hk.talvebex.huanxin.R;
import hk.talvebex.huanxin.ServerRule;
import hk.talvebex.huanxin.activity.GoodsDetailsActivity;
import hk.talvebex.huanxin.activity.GoodsTypeActivity;
import hk.talvebex.huanxin.activity.editgoods.EditGoodsLocationActivity;
import hk.talvebex.huanxin.activity.editgoods.GoodsEditActivity;
import hk.talvebex.huanxin.commen.photoview.EditPhotoPreviewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EditGoodsTest {
    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Maps each child activity built by open to the intent that started it, so answer can hand
     * that same request intent to receiveResult, which matches it against the caller's started
     * requests.
     */
    private final Map<Activity, Intent> asked = new HashMap<>();

    private <T extends Activity> T open(Activity from, Class<T> screen) {
        // Idling the main looper first lets click handling that was posted to it run and start the
        // activity before the request is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next unread request the caller started for a result; a click that started
        // nothing leaves nothing to read here.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // Fails at once if the click opened a different screen than the one expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T opened = Robolectric.buildActivity(screen, intent).setup().get();
        asked.put(opened, intent);
        return opened;
    }

    private void answer(Activity from, Activity screen) {
        // A child returns its result by finishing, which may only happen after a server reply, so
        // this polls instead of checking once.
        assertTrue(ServerRule.waitFor(screen::isFinishing));
        // The result code and intent are read from the finished child and delivered to the caller
        // under the original request.
        shadowOf(from).receiveResult(asked.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Builds the details screen for one goods id and waits until the name is filled, which marks
     * the goods reply as arrived and bound.
     */
    private static GoodsDetailsActivity details(String goodsId) {
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("GoodsId", goodsId)).setup().get();
        assertTrue(ServerRule.waitFor(() -> ((TextView) details.findViewById(R.id.tv_goods_details_name)).getText().length() > 0));
        return details;
    }

    @Test
    public void theOwnerEditsNamePicturesAndPlaceFromTheDetails() {
        ServerRule.logIn("13800000001", "123456");
        // The test expects the logged-in user to own goods 105, which the visible edit action and
        // the hidden chat button confirm.
        GoodsDetailsActivity details = details("105");
        assertEquals("编辑", ((TextView) details.findViewById(R.id.tv_topbar_right_action)).getText().toString());
        assertEquals(View.GONE, details.findViewById(R.id.tv_goods_details_chat).getVisibility());
        // On the owner's page the top bar's confirm frame carries the edit action.
        details.findViewById(R.id.fl_common_topbar_sure).performClick();
        GoodsEditActivity edit = open(details, GoodsEditActivity.class);
        TextView type = edit.findViewById(R.id.typeValue);
        assertTrue(ServerRule.waitFor(() -> type.getText().length() > 0));
        assertEquals("数码产品-相机镜头", type.getText().toString());

        GridView pictures = edit.findViewById(R.id.noScrollgridview);
        assertEquals(2 + 1, pictures.getAdapter().getCount()); // two pictures and the add button
        // Tapping the first picture's item opens the photo preview for it.
        pictures.getChildAt(0).findViewById(R.id.iv_create_selected_item).performClick();
        EditPhotoPreviewActivity preview = open(edit, EditPhotoPreviewActivity.class);
        ((CheckBox) preview.findViewById(R.id.cb_preview_select)).setChecked(false);
        assertEquals("1", ((TextView) preview.findViewById(R.id.tv_preview_count)).getText().toString());
        preview.findViewById(R.id.tv_preview_complete).performClick();
        answer(edit, preview);
        // After the answer, the grid holds the one kept picture plus the add button.
        assertEquals(1 + 1, pictures.getAdapter().getCount());

        ((EditText) edit.findViewById(R.id.wupinName)).setText("佳能定焦镜头");
        edit.findViewById(R.id.location_lay).performClick();
        EditGoodsLocationActivity location = open(edit, EditGoodsLocationActivity.class);
        ListView places = location.findViewById(R.id.lv_search_location_list);
        // Waits for the place search to return rows before tapping the first one.
        assertTrue(ServerRule.waitFor(() -> places.getAdapter().getCount() > 0));
        shadowOf(places).performItemClick(0);
        answer(edit, location);
        assertEquals("广州塔", ((TextView) edit.findViewById(R.id.loaction_value)).getText().toString());

        View submit = edit.findViewById(R.id.sure_submit);
        server.server.answerNextWith("GoodsInfoModify", "not json"); // a broken answer: the user may send again
        submit.performClick();
        // The button is enabled again only after the broken reply has been handled, so the second
        // click goes out as a fresh submit that gets a normal reply.
        assertTrue(ServerRule.waitFor(submit::isEnabled));
        submit.performClick();
        // The details screen opened the edit form for a result, so the form's finish result goes
        // back to it.
        answer(details, edit);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        TextView name = details.findViewById(R.id.tv_goods_details_name);
        // Polls because the details screen fetches the goods again after receiving the result.
        assertTrue(ServerRule.waitFor(() -> name.getText().toString().equals("佳能定焦镜头")));
        assertEquals("广州塔", ((TextView) details.findViewById(R.id.tv_goods_details_location)).getText().toString());
        // A single picture view remains, matching the one picture removed in the preview.
        assertEquals(1, ((ViewGroup) details.findViewById(R.id.ll_goods_details_pics)).getChildCount());
    }

    /**
     * Opens the edit form from an owner's details screen and waits until the type field is filled,
     * which marks the form's own load as finished.
     */
    private GoodsEditActivity edit(GoodsDetailsActivity details) {
        details.findViewById(R.id.fl_common_topbar_sure).performClick();
        GoodsEditActivity edit = open(details, GoodsEditActivity.class);
        assertTrue(ServerRule.waitFor(() -> ((TextView) edit.findViewById(R.id.typeValue)).getText().length() > 0));
        return edit;
    }

    @Test
    public void goodsMovedToATopTypeKeepItWhenEditedAgain() {
        ServerRule.logIn("13800000001", "123456");
        // Goods 101 starts under a subtype of its parent type.
        GoodsDetailsActivity details = details("101");
        GoodsEditActivity edit = edit(details);
        TextView type = edit.findViewById(R.id.typeValue);
        assertEquals("数码产品-电脑平板", type.getText().toString());
        edit.findViewById(R.id.typeLay).performClick();
        GoodsTypeActivity types = open(edit, GoodsTypeActivity.class);
        ListView sons = types.findViewById(R.id.lv_type_son);
        assertTrue(ServerRule.waitFor(() -> sons.getAdapter() != null && sons.getAdapter().getCount() == 3)); // the goods' own parent is open
        // Choosing the first parent and confirming without tapping a subtype sets the goods to the
        // top type alone.
        shadowOf((ListView) types.findViewById(R.id.lv_type_father)).performItemClick(0);
        types.findViewById(R.id.fl_common_topbar_sure).performClick();
        answer(edit, types);
        assertEquals("数码产品", type.getText().toString());
        ((EditText) edit.findViewById(R.id.wupinName)).setText("iPad Air 2");
        edit.findViewById(R.id.sure_submit).performClick();
        answer(details, edit);
        TextView name = details.findViewById(R.id.tv_goods_details_name);
        assertTrue(ServerRule.waitFor(() -> name.getText().toString().equals("iPad Air 2"))); // the details load again

        // The form is opened a second time from the reloaded details, and it must still show the
        // top type alone, not a subtype.
        assertEquals("数码产品", ((TextView) edit(details).findViewById(R.id.typeValue)).getText().toString());
    }
}
