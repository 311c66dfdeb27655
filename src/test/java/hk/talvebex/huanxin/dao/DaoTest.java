/*
 * Exercises the push-message, chat and friend DAOs directly on the Robolectric application's
 * database. The tests cover counting push messages by target page and reference id, updating a
 * chat record in place for the same user, listing friends by combined type, storing disabled ids,
 * and a batch friend save that fails part-way and must leave no open transaction and no rows.
 */
package hk.talvebex.huanxin.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import hk.talvebex.huanxin.db.FriendDbHelper;
import hk.talvebex.huanxin.entities.ChatEntity;
import hk.talvebex.huanxin.entities.FriendEntity;
import hk.talvebex.huanxin.entities.FriendEntity.FriendType;
import hk.talvebex.huanxin.entities.PushMessageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    /**
     * Only the page, reference id and user name are set; the counts below depend on the page and
     * the reference id.
     */
    private static PushMessageEntity push(String page, String referId) {
        PushMessageEntity e = new PushMessageEntity();
        e.setToAppPage(page);
        e.setReferenceId(referId);
        e.setUserName("小明");
        return e;
    }

    @Test
    public void pushMessagesAreCountedByKindAndShow() {
        PushMsgDao dao = new PushMsgDao(RuntimeEnvironment.getApplication());
        dao.savePushMsg(push("Concern", null));
        dao.savePushMsg(push("FaceshowThumpUp", "7"));
        dao.savePushMsg(push("FaceshowComment", "7"));
        dao.savePushMsg(push("FaceshowComment", "8"));
        // Worked counts: four in all, one Concern, two face-show messages for "7" (thumb-up and
        // comment), one comment for "7", two comments across "7" and "8", and one thumb-up for
        // "7".
        assertEquals(4, dao.getAllPushMsgCount());
        assertEquals(1, dao.getConcernPushMsgCount());
        assertEquals(2, dao.getFaceShowPushMsgCount("7"));
        assertEquals(1, dao.getCommentPushMsgCount("7"));
        assertEquals(2, dao.getAllCommentPushMsgCount());
        assertEquals(1, dao.getAllUpPushMsgByFaceShowId("7").size());
        dao.clearAll();
        assertEquals(0, dao.getAllPushMsgCount());
    }

    @Test
    public void chatRecordIsUpdatedInPlaceForTheSameUser() {
        ChatDao dao = new ChatDao(RuntimeEnvironment.getApplication());
        ChatEntity first = new ChatEntity();
        first.setUserId("12");
        first.setHxId("hx12");
        first.setUserName("小红");
        // Both saves use user 12; the second one replaces the name instead of adding a row.
        dao.addOrUpdate(first);
        ChatEntity again = new ChatEntity();
        again.setUserId("12");
        again.setHxId("hx12");
        again.setUserName("小红2");
        dao.addOrUpdate(again);
        assertEquals("小红2", dao.queryByHxId("hx12").getUserName());
        // The row found for user 12 has the second entity's id, so one row serves both saves.
        assertEquals(again.getId(), dao.queryByUserId("12").getId());
        // An unknown user gives null.
        assertNull(dao.queryByUserId("13"));
    }

    @Test
    public void friendsAreListedByCombinedType() {
        FriendDao dao = new FriendDao(RuntimeEnvironment.getApplication());
        dao.addFriend(friend("1", FriendType.FRIEND_TYPE_FANS_FOCUS));
        dao.addFriend(friend("2", FriendType.FRIEND_TYPE_FOCUS_DEFAULT));
        dao.addFriend(friend("3", FriendType.FRIEND_TYPE_RECOMMEND));
        // Combined types count in more than one list: FANS_FOCUS (1) counts as fans and focus,
        // FOCUS_DEFAULT (2) as focus and default, and RECOMMEND (3) in none, giving 1, 2 and 1.
        assertEquals(1, dao.getFansFriend().size());
        assertEquals(2, dao.getFocusFriend().size());
        assertEquals(1, dao.getDefaultFriend().size());
        assertEquals("hx3", dao.queryByUserId("3").getHxName());
        dao.clearFriend();
        assertEquals(0, dao.getAllFriends().size());
    }

    @Test
    public void disabledFriendsAreListed() {
        FriendDao dao = new FriendDao(RuntimeEnvironment.getApplication());
        dao.addFriend(friend("1", FriendType.FRIEND_TYPE_FOCUS));
        dao.addFriend(friend("2", FriendType.FRIEND_TYPE_FANS));
        // Disabled friends are stored and read back by hx name.
        dao.setDisabledHxIds(Arrays.asList("hx2"));
        assertEquals(Arrays.asList("hx2"), dao.getDisabledHxIds());
        dao.clearFriend();
    }

    @Test
    public void aFriendListThatFailsToSaveEndsItsTransaction() {
        FriendDao dao = new FriendDao(RuntimeEnvironment.getApplication());
        // the same user twice: the second row breaks the unique UserId
        dao.saveFriendsList(Arrays.asList(friend("5", FriendType.FRIEND_TYPE_FOCUS), friend("5", FriendType.FRIEND_TYPE_FANS)));
        // After the failure, the shared writable database must not be left inside a transaction.
        assertFalse(FriendDbHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().inTransaction());
        // The first friend is gone as well, so the batch is saved all or nothing.
        assertEquals(0, dao.getAllFriends().size());
    }

    private static FriendEntity friend(String id, FriendType type) {
        FriendEntity f = new FriendEntity();
        f.setUserId(id);
        // The hx name is derived from the id, e.g. "3" gives "hx3", as checked above.
        f.setHxName("hx" + id);
        f.setUsername("user" + id);
        f.setType(type);
        return f;
    }
}
