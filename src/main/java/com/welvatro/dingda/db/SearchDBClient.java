package com.welvatro.dingda.db;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The search history, kept in DBHelper's sys_cascade_search table; one instance per app.
 */
public class SearchDBClient extends DBHelper {

	private static SearchDBClient mClient;

	private Context appContext;

	private SearchDBClient(Context appContext) {
		super(appContext);
		this.appContext = appContext;
	}

	/**
	 * The instance for this application (a new application, as in tests, gets a new one).
	 */
	public static synchronized SearchDBClient get(Context context) {
		Context app = context.getApplicationContext();
		// The instance is tied to the application context it was made with. A different
		// application context replaces it.
		if (mClient == null || mClient.appContext != app)
			mClient = new SearchDBClient(app);
		return mClient;
	}

	public synchronized boolean insert(String searchname) {
		ContentValues values = new ContentValues();
		values.put("searchname", searchname);
		// Returns false when SQLite reports an error (-1). The same keyword is not de-duplicated
		// and is stored again each time.
		return getWritableDatabase().insert(SYS_CASCADE_SEARCH, null, values) != -1;
	}

	/**
	 * All keywords, newest first.
	 */
	public synchronized ArrayList<String> select() {
		ArrayList<String> list = new ArrayList<String>();
		Cursor cursor = getReadableDatabase().query(SYS_CASCADE_SEARCH,
				new String[] { "searchname" }, null, null, null, null, "rowid desc");
		try {
			while (cursor.moveToNext())
				list.add(cursor.getString(0));
		} finally {
			// The cursor is closed even if reading a row throws.
			cursor.close();
		}
		return list;
	}

	public synchronized void clear() {
		getWritableDatabase().delete(SYS_CASCADE_SEARCH, null, null);
	}
}
