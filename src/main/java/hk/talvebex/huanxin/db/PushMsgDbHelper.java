/*
 * A single OrmLite open helper for sqlite_push.db, which stores the PushMessageEntity table.
 * onCreate creates the table when it is absent. A version change runs onUpgrade, which drops the
 * table and creates it again, wiping every saved push message. getHelper builds the instance once
 * from the application context and returns that same instance afterwards.
 */
package hk.talvebex.huanxin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import hk.talvebex.huanxin.entities.PushMessageEntity;
import hk.talvebex.huanxin.utils.LogUtil;

import java.sql.SQLException;

/**
 * OrmLite helper for the push message database file. It holds the PushMessageEntity table; get it
 * through getHelper.
 */
public class PushMsgDbHelper extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME = "sqlite_push.db";

	private static PushMsgDbHelper instance;

	private PushMsgDbHelper(Context context)
	{
		// Schema version 1; bumping it triggers onUpgrade, which deletes all stored push messages.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		try
		{
			// Errors are printed and logged, then swallowed, so the helper still opens without the
			// table.
			TableUtils.createTableIfNotExists(connectionSource, PushMessageEntity.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			LogUtil.e("PushMsgDbHelper", e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		// Drops via getConnectionSource, then recreates via onCreate using the connection source
		// it was given.
		dropUserTable();
		onCreate(database, connectionSource);
	}

	public void dropUserTable()
	{
		try
		{
			// Passing true ignores drop errors, so a missing table does not abort the upgrade.
			TableUtils.dropTable(getConnectionSource(), PushMessageEntity.class, true);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void createUserTable()
	{
		try
		{
			TableUtils.createTableIfNotExists(getConnectionSource(), PushMessageEntity.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public static synchronized PushMsgDbHelper getHelper(Context context)
	{
		if (instance == null)
		{
			// Holding the application context keeps the singleton from keeping an Activity alive.
			instance = new PushMsgDbHelper(context.getApplicationContext());
		}
		return instance;
	}
}
