/*
 * Stores push messages (PushMessageEntity) through the database that PushMsgDbHelper.getHelper
 * returns, and answers count and list queries. The queries filter on the toapppage column, using
 * "Concern", "FaceshowThumpUp", "FaceshowComment" or "FaceshowCommentReply". They also filter on
 * the referenceid column, or AND the two filters together. Each count method loads the matching
 * rows and returns the list size, which is 0 when nothing matches or the query fails. Each list
 * method casts the result to ArrayList and returns null on failure. clearAll runs the helper's
 * drop step and then its create step.
 */
package hk.talvebex.huanxin.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hk.talvebex.huanxin.db.PushMsgDbHelper;
import hk.talvebex.huanxin.entities.PushMessageEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PushMsgDao {
	private PushMsgDbHelper helper = null;
	private Dao<PushMessageEntity, Integer> pushMsgDao = null;
	private Context context = null;

	/**
	 * If the Dao cannot be created, the error is printed and pushMsgDao stays null.
	 */
	public PushMsgDao(Context context) {
		this.context = context;
		try {
			helper = PushMsgDbHelper.getHelper(context);
			pushMsgDao = helper.getDao(PushMessageEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存--保留
	 * @param anEntity 实体
	 */
	public void savePushMsg(PushMessageEntity anEntity) {
		// Inserts a new row every time, with no check for an existing matching message.
		try {
			pushMsgDao.create(anEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取-总的推送消息数
	 * @return 消息数
	 */
	public int getAllPushMsgCount() {
		// Counts by loading every row and taking the list size.
		int msgCount = 0;
		List<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = builder.query();
			if (msgDb != null) { msgCount = msgDb.size(); }
		} catch (SQLException e) { e.printStackTrace(); }
		return msgCount;
	}

	/**
	 * 取--fss新鲜事相关推送消息数
	 * @param referId face id
	 * @return 新鲜事相关消息数量
	 */
	public int getFaceShowPushMsgCount(String referId) {
		// Matches on referenceid alone, so all page types are counted together. Example: one
		// thumbs-up and two comments on reference "r" give 3.
		int msgCount = 0;
		List<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = builder.where()
					.eq("referenceid", referId).query();
			if (msgDb != null) { msgCount = msgDb.size(); }
		} catch (SQLException e) { e.printStackTrace(); }
		return msgCount;
	}

	/**
	 * 取--XX关注推送消息数
	 * @return 消息数量
	 */
	public int getConcernPushMsgCount() {
		// Ignores referenceid, so Concern messages for all references are counted.
		int msgCount = 0;
		List<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = builder.where()
					.eq("toapppage", "Concern").query();
			if (msgDb != null) { msgCount = msgDb.size(); }
		} catch (SQLException e) { e.printStackTrace(); }
		return msgCount;
	}

	/**
	 * 取--详细fss新鲜事所有推送消息
	 * @param referId face id
	 * @return 详细fss新鲜事相关消息列表
	 */
	public ArrayList<PushMessageEntity> getAllPushMsgByFaceShowId(String referId) {
		// Returns the same rows that getFaceShowPushMsgCount counts, of any page type.
		ArrayList<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = (ArrayList<PushMessageEntity>) builder.where()
					.eq("referenceid", referId).query();
		} catch (SQLException e) { e.printStackTrace(); }
		return msgDb;
	}

	/**
	 * 取--fss新鲜事赞相关推送消息数
	 * @param referId face id
	 * @return fss赞相关消息数量
	 */
	public int getUpPushMsgCount(String referId) {
		// Both conditions must hold. Example: one thumbs-up and two comments on reference "r" give
		// 1.
		int msgCount = 0;
		List<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = builder.where().eq("toapppage", "FaceshowThumpUp")
					.and().eq("referenceid", referId).query();
			if (msgDb != null) { msgCount = msgDb.size(); }
		} catch (SQLException e) { e.printStackTrace(); }
		return msgCount;
	}

	/**
	 * 取--详细fss新鲜事赞所有推送消息
	 * @param referId face id
	 * @return fss赞相关消息列表
	 */
	public ArrayList<PushMessageEntity> getAllUpPushMsgByFaceShowId(String referId) {
		// The same filter as getUpPushMsgCount with the AND operands swapped, so the list size
		// equals that count.
		ArrayList<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = (ArrayList<PushMessageEntity>) builder.where()
					.eq("referenceid", referId).and().eq("toapppage", "FaceshowThumpUp").query();
		} catch (SQLException e) { e.printStackTrace(); }
		return msgDb;
	}

	/**
	 * 取--新鲜事赞推送消息数
	 * @return fss赞推送总的消息数量
	 */
	public int getAllUpPushMsgCount() {
		// Counts thumbs-up messages across all references.
		int msgCount = 0;
		List<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = builder.where().eq("toapppage", "FaceshowThumpUp").query();
			if (msgDb != null) { msgCount = msgDb.size(); }
		} catch (SQLException e) { e.printStackTrace(); }
		return msgCount;
	}

	/**
	 * 取--新鲜事评论推送消息数目
	 * @return 评论的消息数量
	 */
	public int getAllCommentPushMsgCount() {
		// Counts every "FaceshowComment" message, with no referenceid filter.
		int msgCount = 0;
		List<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = builder.where().eq("toapppage", "FaceshowComment").query();
			if (msgDb != null) { msgCount = msgDb.size(); }
		} catch (SQLException e) { e.printStackTrace(); }
		return msgCount;
	}

	/**
	 * 取--新鲜事回复评论的推送消息数目
	 * @return 回复评论的消息数量
	 */
	public int getAllReplyPushMsgCount() {
		// Counts every "FaceshowCommentReply" message, with no referenceid filter.
		int msgCount = 0;
		List<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = builder.where().eq("toapppage", "FaceshowCommentReply").query();
			if (msgDb != null) { msgCount = msgDb.size(); }
		} catch (SQLException e) { e.printStackTrace(); }
		return msgCount;
	}

	/**
	 * 取--fss评论推送消息数目
	 * @param referId face id
	 * @return 评论的消息数量
	 */
	public int getCommentPushMsgCount(String referId) {
		// Limits the comment count to one reference, so its value never exceeds
		// getAllCommentPushMsgCount.
		int msgCount = 0;
		List<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = builder.where().eq("toapppage", "FaceshowComment")
					.and().eq("referenceid", referId).query();
			if (msgDb != null) { msgCount = msgDb.size(); }
		} catch (SQLException e) { e.printStackTrace(); }
		return msgCount;
	}

	/**
	 * 取--详细评论的所有推送消息
	 * @param referId face id
	 * @return 评论的消息列表
	 */
	public ArrayList<PushMessageEntity> getAllCommentPushMsgByFaceShowId(String referId) {
		// Returns the rows that getCommentPushMsgCount counts for the same referId.
		ArrayList<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = (ArrayList<PushMessageEntity>) builder.where()
					.eq("referenceid", referId).and().eq("toapppage", "FaceshowComment").query();
		} catch (SQLException e) { e.printStackTrace(); }
		return msgDb;
	}

	/**
	 * 取--新鲜事回复评论推送消息数目
	 * @param referId comment id
	 * @return 回复评论的消息数量
	 */
	public int getCommentReplyPushMsgCount(String referId) {
		// Limits the reply count to one reference, so its value never exceeds
		// getAllReplyPushMsgCount.
		int msgCount = 0;
		List<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = builder.where().eq("toapppage", "FaceshowCommentReply")
					.and().eq("referenceid", referId).query();
			if (msgDb != null) { msgCount = msgDb.size(); }
		} catch (SQLException e) { e.printStackTrace(); }
		return msgCount;
	}

	/**
	 * 取--fss回复评论的所有推送消息
	 * @param referId comment id
	 * @return 回复评论的消息列表
	 */
	public ArrayList<PushMessageEntity> getAllCommentReplyPushMsgByFaceShowId(String referId) {
		// Returns the rows that getCommentReplyPushMsgCount counts for the same referId.
		ArrayList<PushMessageEntity> msgDb = null;
		try {
			QueryBuilder<PushMessageEntity, Integer> builder = pushMsgDao.queryBuilder();
			msgDb = (ArrayList<PushMessageEntity>) builder.where()
					.eq("referenceid", referId).and().eq("toapppage", "FaceshowCommentReply").query();
		} catch (SQLException e) { e.printStackTrace(); }
		return msgDb;
	}

	/**
	 * Description:清空消息数据库
	 */
	public void clearAll() {
		// Drop runs before create; in the reverse order, the create would run against the table
		// that still exists.
		helper.dropUserTable();
		helper.createUserTable();
	}
}
