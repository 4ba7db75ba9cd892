package com.solrivel.driver.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.common.util.AppLogger;

/**
 * Serves six tables under one authority. Each integer code from uriMatcher selects a table, and
 * every method below switches on the same codes 1 to 6.
 */
public class YelowTaxiDBProvider extends ContentProvider {
	/**
	 * Static and set only in onCreate, so it is null until the provider has been created.
	 */
	public static SQLiteOpenHelper dbHelper;

	/**
	 * Each URI is authority plus table name. The same authority and names are registered in
	 * uriMatcher, so a rename must change both.
	 */
	public static final Uri tripLocationUri = Uri.parse("content://"
			+ "com.solrivel.driver.internal.dbprovider" + "/" + DbSchema.tripLocationTable);
	public static final Uri chatUri = Uri.parse("content://"
			+ "com.solrivel.driver.internal.dbprovider" + "/" + DbSchema.chatTable);
	public static final Uri onlineHoursUri = Uri.parse("content://"
			+ "com.solrivel.driver.internal.dbprovider" + "/" + DbSchema.onlineHoursTable);
	public static final Uri offlineTripLocationUri = Uri.parse("content://"
			+ "com.solrivel.driver.internal.dbprovider" + "/" + DbSchema.offlineTripLocationTable);
	public static final Uri poolDetailUri = Uri.parse("content://"
			+ "com.solrivel.driver.internal.dbprovider" + "/" + DbSchema.poolDetailTable);
	public static final Uri poolOrderUri = Uri.parse("content://"
			+ "com.solrivel.driver.internal.dbprovider" + "/" + DbSchema.poolOrderTable);

	/**
	 * The names the screens and PingService use for the URIs above: the trip's recorded path
	 * (TripLocation), the offline fixes, the chat, the pool's ordered pickup and drop-off stops
	 * (PoolOrder) and the pool's trips with their rider, ride JSON and status (PoolDetail).
	 */
	public static final Uri TRIP_LOCATION_URI = tripLocationUri;
	public static final Uri CONTENT_TRIP_LOCATION_URI = tripLocationUri;
	public static final Uri CONTENT_URI = tripLocationUri;
	public static final Uri LOCATIONS_URI = tripLocationUri;
	public static final Uri OFFLINE_LOCATION_URI = offlineTripLocationUri;
	public static final Uri CHAT_MESSAGE_URI = chatUri;
	public static final Uri POOL_STOPS_URI = poolOrderUri;
	public static final Uri POOL_TRIPS_URI = poolOrderUri;
	public static final Uri POOL_TRIP_URI = poolOrderUri;
	public static final Uri RIDES_URI = poolDetailUri;
	public static final Uri TRIP_STATUS_URI = poolDetailUri;

	/**
	 * NO_MATCH makes unknown URIs fall to the default branches, which throw
	 * IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		uriMatcher.addURI("com.solrivel.driver.internal.dbprovider",
				DbSchema.tripLocationTable, 1);
		uriMatcher.addURI("com.solrivel.driver.internal.dbprovider",
				DbSchema.chatTable, 2);
		uriMatcher.addURI("com.solrivel.driver.internal.dbprovider",
				DbSchema.onlineHoursTable, 3);
		uriMatcher.addURI("com.solrivel.driver.internal.dbprovider",
				DbSchema.offlineTripLocationTable, 4);
		uriMatcher.addURI("com.solrivel.driver.internal.dbprovider",
				DbSchema.poolDetailTable, 5);
		uriMatcher.addURI("com.solrivel.driver.internal.dbprovider",
				DbSchema.poolOrderTable, 6);
	}

	/**
	 * Used when a query on any table returns no cursor, not just the chat table.
	 */
	private static void logQueryFailure() {
		AppLogger.logErrorIfEnabled("ChatProvider.query: failed");
	}

	@Override
	public int delete(Uri url, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
		String table;
		switch (uriMatcher.match(url)) {
		case 1:
			table = DbSchema.tripLocationTable;
			break;
		case 2:
			table = DbSchema.chatTable;
			break;
		case 3:
			table = DbSchema.onlineHoursTable;
			break;
		case 4:
			table = DbSchema.offlineTripLocationTable;
			break;
		case 5:
			table = DbSchema.poolDetailTable;
			break;
		case 6:
			table = DbSchema.poolOrderTable;
			break;			
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		
		// A null where deletes every row of the table.
		count = db.delete(table, where, whereArgs);
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

	@Override
	public String getType(Uri url) {
		switch (uriMatcher.match(url)) {
		case 1:
			return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
		case 2:
			return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
		case 3:
			return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";

		case 4:
			return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
		case 5:
			return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
		case 6:
			return "vnd.android.cursor.dir/vnd.yelowtaxi.driver_trip_location";
			
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}

	@Override
	public Uri insert(Uri url, ContentValues initialValues) {
		// The values are copied, so the caller's object is never modified. Null becomes an empty
		// set.
		int uriType = uriMatcher.match(url);
		long rowID;
		ContentValues values;
		if (initialValues != null) {
			values = new ContentValues(initialValues);
		} else {
			values = new ContentValues();
		}

		// Opening for write may create the database on first use, which runs DbHelper.onCreate.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		switch (uriType) {
		case 1:
			// Performs the insert and returns the ID of the new row.
			rowID = db.insertOrThrow(DbSchema.tripLocationTable, DbSchema.idColumn, values);

			// If the insert succeeded, the row ID exists.
			if (rowID >= 0) {
				// Creates a URI with the table's content URI and the new row ID
				// appended
				// to it.
				Uri userUri = ContentUris.withAppendedId(tripLocationUri, rowID);
				// notify the dataSetChange
				/*
				 * Sends a notification that the data has changed.
				 */
				getContext().getContentResolver().notifyChange(url, null);
				return userUri;
			}

			// If the insert didn't succeed, then the rowID is < 0. Throws an
			// exception.
			throw new SQLException("Failed to insert row into " + url);
		case 2:
			rowID = db.insertOrThrow(DbSchema.chatTable, DbSchema.idColumn, values);

			if (rowID >= 0) {
				Uri chatURi = ContentUris.withAppendedId(chatUri, rowID);
				getContext().getContentResolver().notifyChange(url, null);
				return chatURi;
			}

			throw new SQLException("Failed to insert row into " + url);

		case 3:
			rowID = db.insertOrThrow(DbSchema.onlineHoursTable, DbSchema.idColumn, values);

			// If the insert succeeded, the row ID exists.
			if (rowID >= 0) {
				// Creates a URI with the table's content URI and the new row ID
				// appended
				// to it.
				Uri onlineUrI = ContentUris.withAppendedId(onlineHoursUri, rowID);
				// notify the dataSetChange
				/*
				 * Sends a notification that the data has changed.
				 */
				getContext().getContentResolver().notifyChange(url, null);
				return onlineUrI;
			}

			// If the insert didn't succeed, then the rowID is < 0. Throws an
			// exception.
			throw new SQLException("Failed to insert row into " + url);
		case 4:
			rowID = db.insertOrThrow(DbSchema.offlineTripLocationTable, DbSchema.idColumn, values);

			// If the insert succeeded, the row ID exists.
			if (rowID >= 0) {
				// Creates a URI with the table's content URI and the new row ID
				// appended
				// to it.
				Uri offlineTripLocationUrI = ContentUris.withAppendedId(offlineTripLocationUri, rowID);
				// notify the dataSetChange
				/*
				 * Sends a notification that the data has changed.
				 */
				getContext().getContentResolver().notifyChange(url, null);
				return offlineTripLocationUrI;
			}

			// If the insert didn't succeed, then the rowID is < 0. Throws an
			// exception.
			throw new SQLException("Failed to insert row into " + url);
		case 5:
			rowID = db.insertOrThrow(DbSchema.poolDetailTable, DbSchema.idColumn, values);

			// If the insert succeeded, the row ID exists.
			if (rowID >= 0) {
				// Creates a URI with the table's content URI and the new row ID
				// appended
				// to it.
				Uri poolDetailUrI = ContentUris.withAppendedId(poolDetailUri, rowID);
				// notify the dataSetChange
				/*
				 * Sends a notification that the data has changed.
				 */
				getContext().getContentResolver().notifyChange(url, null);
				return poolDetailUrI;
			}

			// If the insert didn't succeed, then the rowID is < 0. Throws an
			// exception.
			throw new SQLException("Failed to insert row into " + url);
		case 6:
			rowID = db.insertOrThrow(DbSchema.poolOrderTable, DbSchema.idColumn, values);

			// If the insert succeeded, the row ID exists.
			if (rowID >= 0) {
				// Creates a URI with the table's content URI and the new row ID
				// appended
				// to it.
				Uri poolOrderI = ContentUris.withAppendedId(poolOrderUri, rowID);
				// notify the dataSetChange
				/*
				 * Sends a notification that the data has changed.
				 */
				getContext().getContentResolver().notifyChange(url, null);
				return poolOrderI;
			}

			throw new SQLException("Failed to insert row into " + url);					
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
	}

	@Override
	public boolean onCreate() {
		// Building the helper does not open the file. The database opens on the first read or
		// write call.
		dbHelper = new DbHelper(getContext());

		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor cursor;
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables(DbSchema.tripLocationTable);
			break;
		case 2:
			qb.setTables(DbSchema.chatTable);
			break;
		case 3:
			qb.setTables(DbSchema.onlineHoursTable);
			break;
		case 4:
			qb.setTables(DbSchema.offlineTripLocationTable);
			break;
		case 5:
			qb.setTables(DbSchema.poolDetailTable);
			break;
		case 6:
			qb.setTables(DbSchema.poolOrderTable);
			break;			
			
		default:
			throw new IllegalArgumentException("Unknown URL");
		}

		// No GROUP BY or HAVING is applied. Only the caller's projection, selection and sort order
		// are used.
		cursor = qb.query(db, projection, selection, selectionArgs, null, null,
				sortOrder);
		if (cursor == null) {
			// The caller receives null here, not an empty cursor.
			logQueryFailure();
			return null;
		}
		/*
		 * Tells the Cursor what uri to watch, so it knows when its source data
		 * changes
		 */
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;

	}

	@Override
	public int update(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		int count;
		ContentValues initialValues;
		// The values are copied so the caller's object is not changed. A null or empty set makes
		// SQLiteDatabase.update throw IllegalArgumentException.
		if (values != null) {
			initialValues = new ContentValues(values);
		} else {
			initialValues = new ContentValues();
		}
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		switch (uriMatcher.match(url)) {
		case 1:
			count = db.update(DbSchema.tripLocationTable, initialValues, where,
					whereArgs);
			if (count < 0) {
				throw new SQLException("Failed to update row into " + url);
			}
			break;
		case 2:
			count = db.update(DbSchema.chatTable, initialValues, where, whereArgs);
			if (count < 0) {
				throw new SQLException("Failed to update row into " + url);
			}
			break;
		case 3:
			count = db.update(DbSchema.onlineHoursTable, initialValues, where,
					whereArgs);
			if (count < 0) {
				throw new SQLException("Failed to update row into " + url);
			}
			break;
		case 4:
			count = db.update(DbSchema.offlineTripLocationTable, initialValues, where,
					whereArgs);
			if (count < 0) {
				throw new SQLException("Failed to update row into " + url);
			}
			break;					
		case 5:
			count = db.update(DbSchema.poolDetailTable, initialValues, where,
					whereArgs);
			if (count < 0) {
				throw new SQLException("Failed to update row into " + url);
			}
			break;
		case 6:
			count = db.update(DbSchema.poolOrderTable, initialValues, where,
					whereArgs);
			if (count < 0) {
				throw new SQLException("Failed to update row into " + url);
			}
			break;			
		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		// Observers are notified after every matched update, even when zero rows changed.
		getContext().getContentResolver().notifyChange(url, null);
		return count;
	}

}
