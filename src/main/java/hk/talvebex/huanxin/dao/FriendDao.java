/*
 * Manages friend rows (FriendEntity) through an ORMLite Dao taken from the database that
 * FriendDbHelper.getHelper returns. It offers basic insert, update and delete, lookups by UserId
 * or HxId, reading and setting the is_disabled flag, per-type friend lists and a bulk save.
 * getDefaultFriend, getFansFriend, getFocusFriend and getRecommendFriend all go through
 * getFriendListByType. In those lists, a combined type counts toward each of the base types it
 * contains. setDisabledHxIds and saveFriendsList each group their writes into one transaction.
 * Errors are printed and swallowed; lookups then return null.
 */
package hk.talvebex.huanxin.dao;

import android.content.Context;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;

import hk.talvebex.huanxin.db.FriendDbHelper;
import hk.talvebex.huanxin.entities.FriendEntity;
import hk.talvebex.huanxin.entities.FriendEntity.FriendType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class FriendDao {
	private FriendDbHelper helper = null;
	private Dao<FriendEntity, Integer> friendDaoOpe = null;
	private Context context = null;

	/**
	 * If the Dao cannot be created, the error is printed and friendDaoOpe stays null.
	 */
	public FriendDao(Context context) {
		this.context = context;
		try {
			helper = FriendDbHelper.getHelper(context);
			friendDaoOpe = helper.getDao(FriendEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void addFriend(FriendEntity friendEntity) {
		try {
			friendDaoOpe.create(friendEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void delFriend(FriendEntity friendEntity) {
		try {
			friendDaoOpe.delete(friendEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void updateFriend(FriendEntity friendEntity) {
		try {
			friendDaoOpe.update(friendEntity);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row with a matching UserId column, or null when none matches or the query
	 * fails.
	 */
	public FriendEntity queryByUserId(String userId) {
		FriendEntity friendEntity = null;
		try {
			QueryBuilder<FriendEntity, Integer> builder = friendDaoOpe
					.queryBuilder();
			List<FriendEntity> lce = friendDaoOpe.query(builder.where()
					.eq("UserId", userId).prepare());
			if (lce != null && lce.size() > 0)
				friendEntity = lce.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return friendEntity;
	}

	/**
	 * The hxName argument is compared against the HxId column. Returns the first match, or null.
	 */
	public FriendEntity queryByHxName(String hxName) {
		FriendEntity friendEntity = null;
		try {
			QueryBuilder<FriendEntity, Integer> builder = friendDaoOpe
					.queryBuilder();
			List<FriendEntity> lce = friendDaoOpe.query(builder.where()
					.eq("HxId", hxName).prepare());
			if (lce != null && lce.size() > 0)
				friendEntity = lce.get(0);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return friendEntity;
	}

	/**
	 *
	 * @return 返回屏蔽的好友环信id列表
	 */
	public List<String> getDisabledHxIds() {
		// Selects only the HxId column of rows where is_disabled is true and collects getHxName
		// from each. The result is an empty list when no row is disabled, and null on a SQL error.
		List<FriendEntity> friendEntityList = null;
		try {
			QueryBuilder<FriendEntity, Integer> builder = friendDaoOpe.queryBuilder();
			friendEntityList = friendDaoOpe.query(builder.selectColumns("HxId").where().eq("is_disabled", true).prepare());
			if (friendEntityList != null) {
				List<String> idList = new ArrayList<>();
				for (FriendEntity friendEntity : friendEntityList) {
					idList.add(friendEntity.getHxName());
				}
				return idList;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 *
	 * @param hxIds 给定好友环信id设置为屏蔽
     */
	public void setDisabledHxIds(final List<String> hxIds) {
		// callInTransaction runs every update in one transaction, so a failure on any id undoes
		// the earlier ones in the call. An empty list runs no statement. Ids with no matching row
		// change nothing. The method only ever sets the flag to 1 and never clears it on other
		// rows.
		try {
			TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// Builds "UPDATE friends SET is_disabled= 1 WHERE HxId": the boolean column holds
					// 1 for true. The id is bound through the "?" rather than concatenated.
					StringBuffer buffer = new StringBuffer("UPDATE friends SET ");
					buffer.append("is_disabled");
					buffer.append("= 1 WHERE ");
					buffer.append("HxId");

					// Runs one UPDATE per id, binding that id as the parameter. Example: ["a",
					// "b"] runs two statements, one marking row "a" and one marking row "b".
					for (String id : hxIds) {
						String str = buffer.toString();
						str += "=?";
						friendDaoOpe.updateRaw(str, id);
					}
					return null;
				}
			});
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<FriendEntity> getDefaultFriend() {
		return getFriendListByType(FriendType.FRIEND_TYPE_DEFAULT);
	}

	public List<FriendEntity> getFansFriend() {
		return getFriendListByType(FriendType.FRIEND_TYPE_FANS);
	}

	public List<FriendEntity> getFocusFriend() {
		return getFriendListByType(FriendType.FRIEND_TYPE_FOCUS);
	}

	public List<FriendEntity> getRecommendFriend() {
		return getFriendListByType(FriendType.FRIEND_TYPE_RECOMMEND);
	}

	/**
	 * Returns every friend row, or null if the query fails.
	 */
	public List<FriendEntity> getAllFriends() {
		List<FriendEntity> lce = null;
		try {
			lce = friendDaoOpe.queryForAll();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lce;
	}

	/**
	 * Each base type also matches every combined type that contains it. DEFAULT matches DEFAULT,
	 * FANS_DEFAULT, FOCUS_DEFAULT and FANS_FOCUS_DEFAULT. FANS matches FANS, FANS_DEFAULT,
	 * FANS_FOCUS and FANS_FOCUS_DEFAULT. FOCUS matches FOCUS, FANS_FOCUS, FOCUS_DEFAULT and
	 * FANS_FOCUS_DEFAULT. RECOMMEND matches only itself. So a FANS_FOCUS_DEFAULT friend appears in
	 * the default, fans and focus lists. Any other type, or a SQL error, returns null.
	 */
	private List<FriendEntity> getFriendListByType(FriendType type) {
		try {
			QueryBuilder<FriendEntity, Integer> builder = friendDaoOpe
					.queryBuilder();

			if (type == FriendType.FRIEND_TYPE_DEFAULT) {
				return  friendDaoOpe.query(builder.where().eq("type", type).or()
						.eq("type", FriendType.FRIEND_TYPE_FANS_FOCUS_DEFAULT)
						.or().eq("type", FriendType.FRIEND_TYPE_FANS_DEFAULT)
						.or().eq("type", FriendType.FRIEND_TYPE_FOCUS_DEFAULT)
						.prepare());

			} else if (type == FriendType.FRIEND_TYPE_FANS) {
				return friendDaoOpe.query(builder.where().eq("type", type).or()
						.eq("type", FriendType.FRIEND_TYPE_FANS_DEFAULT)
						.or().eq("type", FriendType.FRIEND_TYPE_FANS_FOCUS)
						.or().eq("type", FriendType.FRIEND_TYPE_FANS_FOCUS_DEFAULT)
						.prepare());

			} else if (type == FriendType.FRIEND_TYPE_FOCUS) {
				return friendDaoOpe.query(builder.where().eq("type", type).or()
						.eq("type", FriendType.FRIEND_TYPE_FANS_FOCUS)
						.or().eq("type", FriendType.FRIEND_TYPE_FANS_FOCUS_DEFAULT)
						.or().eq("type", FriendType.FRIEND_TYPE_FOCUS_DEFAULT)
						.prepare());

			} else if (type == FriendType.FRIEND_TYPE_RECOMMEND) {
				return friendDaoOpe.query(builder.where().eq("type", type)
						.prepare());
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Drops and then recreates the FriendEntity table through the helper, in that order.
	 */
	public void clearFriend() {
		helper.dropTable(FriendEntity.class);
		helper.createTable(FriendEntity.class);
	}
	
	/**
	 * Writes the whole list inside one manual transaction on a read-write connection over the
	 * helper's writable database. Because ORMLite's createOrUpdate keys on the entity id, calling
	 * this again with the same ids overwrites rows instead of adding new ones.
	 */
	public void saveFriendsList(List<FriendEntity> friendEntityList){
		// 首先获取数据库连接
		AndroidDatabaseConnection con = new AndroidDatabaseConnection(helper.getWritableDatabase(), true);
		try {
			// 设置关闭AutoCommit
			con.setAutoCommit(false);
			// 进行数据操作
			for (FriendEntity entity : friendEntityList) {
				// createOrUpdate updates a row whose id exists and inserts it otherwise. A failure
				// skips the commit below and rolls the transaction back.
				friendDaoOpe.createOrUpdate(entity);
			}
			// 手动提交事务
			con.commit(null);
		} catch (SQLException e) {
			e.printStackTrace();
			// 出错时回滚并结束仍未结束的事务
			try {
				// isAutoCommit is still true if setAutoCommit(false) itself failed; in that case
				// no transaction is open and the rollback is skipped.
				if (!con.isAutoCommit())
					con.rollback(null);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
