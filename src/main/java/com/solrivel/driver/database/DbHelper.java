/*
 * Creates and opens the app's local SQLite database, whose six tables hold trip location fixes,
 * chat messages, online hour spans, offline location fixes, pool trip details and pool stop order.
 * Each CREATE statement is built from the table and id names in DbSchema. The provider builds its
 * URIs from those same names, so it addresses exactly the tables created here.
 */
package com.solrivel.driver.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class DbHelper extends SQLiteOpenHelper {


	/**
	 * Every table keys rows on DbSchema.idColumn as an AUTOINCREMENT integer, so SQLite never
	 * reuses an id after a deletion, and the _id name is the one Android cursor adapters expect.
	 */
	private String createTripLocationSql = "CREATE TABLE "
        + DbSchema.tripLocationTable
        + " ("
        + DbSchema.idColumn
        + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "trip_id VARCHAR,"
        + "latitude REAL,"
        + "longitude REAL,"
        + "distance REAL" + ")";

	private String createChatSql = "CREATE TABLE " + DbSchema.chatTable + " ("
        + DbSchema.idColumn+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "from_id VARCHAR,"
        + "to_id VARCHAR,"
        + "message VARCHAR,"
        + "timestamp REAL,"
        + "trip_id VARCHAR"
        + ")";

	private String createOnlineHoursSql = "CREATE TABLE "
        + DbSchema.onlineHoursTable 
        + " ("+DbSchema.idColumn+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
        "driver_id VARCHAR,"
        + "from_timestamp REAL,"
        +"to_timestamp REAL,"
        +"difference REAL"+")";
	
	
	/**
	 * VARCHAR columns get TEXT affinity in SQLite, and the length-free declaration places no limit
	 * on the stored string.
	 */
	private String createOfflineTripLocationSql = "CREATE TABLE "
        + DbSchema.offlineTripLocationTable
        + " ("
        + DbSchema.idColumn
        + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
        + "trip_id VARCHAR,"
        + "driver_id VARCHAR,"        
        + "latitude REAL,"
        + "longitude REAL,"
        + "date_time REAL,"
        + "company_id VARCHAR," 
        + "is_connected INTEGER" + ")";
	

    private String createPoolDetailSql = "CREATE TABLE "
            + DbSchema.poolDetailTable
            + " ("
            + DbSchema.idColumn
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "pool_id VARCHAR,"
            + "trip_id VARCHAR,"
            + "passenger_detail VARCHAR,"
            + "ride_detail VARCHAR,"        
            + "status INTEGER"
            + ")";
 
    private String createPoolOrderSql = "CREATE TABLE "
            + DbSchema.poolOrderTable
            + " ("
            + DbSchema.idColumn
            + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "pool_id VARCHAR,"
            + "trip_id VARCHAR,"
            + "passenger_name VARCHAR,"
            + "type VARCHAR,"
            + "latitude REAL,"
            + "longitude REAL,"
            + "sort_order INTEGER,"
            + "completed VARCHAR"            
            + ")";    
	
    DbHelper(Context context) {
		// SQLiteOpenHelper compares version 1 with the stored version. Raising it makes the
		// framework call onUpgrade. onCreate runs only when the database file does not yet exist.
		super(context, "yelowtaxi.sqlite", null, 1);
		Log.e("DbHandler", "Constructor");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.e("DBHandler", "OnCreate");
		// All six tables are created in this single pass, so a table added here reaches only fresh
		// installs unless onUpgrade also creates it.
		db.execSQL(createTripLocationSql);
		db.execSQL(createChatSql);
		db.execSQL(createOnlineHoursSql);
		db.execSQL(createOfflineTripLocationSql);
		db.execSQL(createPoolDetailSql);
		db.execSQL(createPoolOrderSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
