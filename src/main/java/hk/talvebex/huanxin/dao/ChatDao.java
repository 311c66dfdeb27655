/*
 * Keeps chat rows (ChatEntity) in the database that FriendDbHelper.getHelper returns, through an
 * ORMLite Dao that every method shares. It offers insert, update, delete, an upsert keyed by user
 * id, and single-row lookups by UserId or HxId. addOrUpdate first calls queryByUserId and then
 * hands off to updateEntity or addChatEntity. Each method prints any SQL error and carries on, so
 * callers see a null result or a silent no-op rather than an exception.
 */
package hk.talvebex.huanxin.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import hk.talvebex.huanxin.db.FriendDbHelper;
import hk.talvebex.huanxin.entities.ChatEntity;

import java.sql.SQLException;
import java.util.List;

public class ChatDao {
    private FriendDbHelper helper = null;
    private Dao<ChatEntity, Integer> chatDaoOpe = null;
    private Context context = null;

 	/**
 	 * If getHelper or getDao throws, the error is printed and chatDaoOpe stays null for every
 	 * later call on this instance.
 	 */
 	public ChatDao(Context context) {
        this.context = context;
        try {
            helper = FriendDbHelper.getHelper(context);
            chatDaoOpe = helper.getDao(ChatEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void addChatEntity(ChatEntity chatEntity) {
        try {
            chatDaoOpe.create(chatEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Upserts by user id, and does nothing when the id is null or empty. Example: a stored row
     * with id 7 and UserId "u1", given an entity with UserId "u1", has its id 7 copied onto that
     * entity, so the update rewrites row 7. With no match, a new row is inserted. Every exception,
     * runtime ones included, is printed and dropped.
     */
    public void addOrUpdate(ChatEntity chatEntity) {
        try {
            String userId = chatEntity.getUserId();
            if (userId != null && !userId.equals("")) {
                ChatEntity ce = queryByUserId(userId);
                if (ce != null) {
                    // ORMLite's update finds the row by id, so the stored id must be copied over
                    // first or the update would miss the existing row.
                    chatEntity.setId(ce.getId());
                    updateEntity(chatEntity);
                }
                else if (ce == null) {
                    addChatEntity(chatEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void delChatEntity (ChatEntity chatEntity) {
        try {
            chatDaoOpe.delete(chatEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void updateEntity (ChatEntity chatEntity) {
        try {
            chatDaoOpe.update(chatEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row whose UserId column equals userId. It returns null when nothing
     * matches or the query fails, and if several rows share the value, only the first one returned
     * is used.
     */
    public ChatEntity queryByUserId(String userId) {
        ChatEntity chatEntity = null;
        try {
            QueryBuilder<ChatEntity, Integer> builder = chatDaoOpe.queryBuilder();
            List<ChatEntity> lce = chatDaoOpe.query(builder.where().eq("UserId", userId).prepare());
            if (lce != null && lce.size() > 0) {
                chatEntity = lce.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatEntity;
    }

    /**
     * Same lookup as queryByUserId but on the HxId column, with the same null result on no match
     * or on failure.
     */
    public ChatEntity queryByHxId(String hxId) {
        ChatEntity chatEntity = null;
        try {
            QueryBuilder<ChatEntity, Integer> builder = chatDaoOpe.queryBuilder();
            List<ChatEntity> lce = chatDaoOpe.query(builder.where().eq("HxId", hxId).prepare());
            if (lce != null && lce.size() > 0) {
                chatEntity = lce.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatEntity;
    }
}
