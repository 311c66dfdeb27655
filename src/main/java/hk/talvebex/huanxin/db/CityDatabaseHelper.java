/*
 * A single OrmLite open helper for sqlite_city.db, which stores the CityEntity table. onCreate
 * creates the table if it is missing. A version change runs onUpgrade, which drops the table and
 * creates it again, so all stored rows are lost. getHelper creates the instance on first use from
 * the application context and returns that same instance on every later call.
 */
package hk.talvebex.huanxin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import hk.talvebex.huanxin.entities.CityEntity;
import hk.talvebex.huanxin.utils.LogUtil;

import java.sql.SQLException;

/**
 * OrmLite helper for the city database file. It holds the CityEntity table of provinces, cities and districts; get it
 * through getHelper.
 */
public class CityDatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static final String DATABASE_NAME = "sqlite_city.db";

	private static CityDatabaseHelper instance;

	private CityDatabaseHelper(Context context)
	{
		// Schema version 1; raising it runs onUpgrade, which discards every stored city row.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
	{
		try
		{
			// A failure is printed and logged but not rethrown, so opening the database still
			// succeeds, only without the table.
			TableUtils.createTableIfNotExists(connectionSource, CityEntity.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			LogUtil.e("CityDatabaseHelper", e.toString());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		// Drops through getConnectionSource rather than the passed source, then recreates through
		// onCreate with the passed one.
		dropUserTable();
		onCreate(database, connectionSource);
	}

	public void dropUserTable()
	{
		try
		{
			// The true flag ignores errors, such as the table not existing, so upgrading an empty
			// database does not fail.
			TableUtils.dropTable(getConnectionSource(), CityEntity.class, true);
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
			TableUtils.createTableIfNotExists(getConnectionSource(), CityEntity.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	public static synchronized CityDatabaseHelper getHelper(Context context)
	{
		if (instance == null)
		{
			// The application context is used so the long-lived singleton holds no Activity.
			instance = new CityDatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}
}
