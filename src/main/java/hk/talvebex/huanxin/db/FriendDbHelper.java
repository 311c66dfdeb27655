/*
 * Gives the app one shared ORMLite SQLite helper for a database file that holds the FriendEntity
 * and ChatEntity tables. Callers get it from getHelper, which creates the single instance from the
 * application context on first use. They then call getDao for a cached FriendEntity DAO. onCreate
 * builds both tables when the database is first opened, and onUpgrade drops the FriendEntity table
 * and runs onCreate again. close releases the connection and clears the cached DAO, so the next
 * getDao call fetches a new one.
 */
package hk.talvebex.huanxin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import hk.talvebex.huanxin.entities.ChatEntity;
import hk.talvebex.huanxin.entities.FriendEntity;
import hk.talvebex.huanxin.utils.LogUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class FriendDbHelper extends OrmLiteSqliteOpenHelper
{
	/**
	 * Name of the file on disk; changing it makes the helper open a different, empty database.
	 */
	private static final String DATABASE_NAME = "sqlite_friend.db";
	private Dao<FriendEntity, Integer> friendDao;

	private static FriendDbHelper instance;

	private Map<String, Dao> daos = new HashMap<String, Dao>();

	private FriendDbHelper(Context context)
	{
		// Schema version 1 with a null cursor factory; a higher number makes Android call
		// onUpgrade on databases that already exist.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		try
		{
			// The IfNotExists form lets onUpgrade call this again while the ChatEntity table still
			// exists.
			TableUtils.createTableIfNotExists(connectionSource, FriendEntity.class);
			TableUtils.createTableIfNotExists(connectionSource, ChatEntity.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			// The error is logged, not thrown, so the helper still opens even when a table could
			// not be made.
			LogUtil.e("FriendDbHelper", e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		try
		{
			// ignoreErrors is false, so a missing table throws here and onCreate is skipped; the
			// ChatEntity table is left as it is.
			TableUtils.dropTable(connectionSource, FriendEntity.class, false);
			onCreate(database, connectionSource);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void dropTable(Class clazz)
	{
		try
		{
			// ignoreErrors is true, so dropping a table that does not exist is not treated as an
			// error.
			TableUtils.dropTable(getConnectionSource(), clazz, true);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public void createTable(Class clazz)
	{
		try
		{
			// Plain createTable throws when the table already exists; the error is only printed.
			TableUtils.createTable(getConnectionSource(), clazz);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public static synchronized FriendDbHelper getHelper(Context context)
	{
		// Keeping the application context means the long-lived instance holds no reference to a
		// short-lived Activity.
		context = context.getApplicationContext();
		// The first call creates the instance, and every later call returns it, whatever context
		// is passed.
		if (instance == null)
		{
			synchronized (FriendDbHelper.class)
			{
				if (instance == null)
					instance = new FriendDbHelper(context);
			}
		}

		return instance;
	}

	public Dao<FriendEntity, Integer> getDao() throws SQLException
	{
		// The DAO is looked up once and kept until close clears it.
		if (friendDao == null)
		{
			friendDao = getDao(FriendEntity.class);
		}
		return friendDao;
	}

	@Override
	public void close()
	{
		super.close();
		// Cleared after the base close so a later getDao does not return a DAO bound to the closed
		// connection.
		friendDao = null;
	}

}
