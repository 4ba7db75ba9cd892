/*
 * Names the id column and six tables from which both DbHelper's CREATE statements and the
 * provider's content URIs are built.
 */
package com.solrivel.driver.database;

public class DbSchema {

	public static String idColumn = "_id";
	static String tripLocationTable = "TripLocation";

	static String chatTable = "Chat";

	static String onlineHoursTable = "OnlineHours";
	
	static String offlineTripLocationTable = "OfflineTripLocation";
	
    static String poolDetailTable = "PoolDetail";
   
    static String poolOrderTable = "PoolOrder";


}
