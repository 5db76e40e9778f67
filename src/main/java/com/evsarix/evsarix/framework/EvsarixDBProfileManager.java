/*
 * Keeps a local SQLite database file on external storage for user accounts, favorite and watched
 * videos and channels, notifications, installed apps, weather subscriptions, paired phones,
 * announcements and shop favorites. The constructor makes sure the file exists, then creates any
 * missing tables and adds columns that older files lack. Each public operation opens the file into
 * the shared mDatabase handle, runs one statement or query, and closes the handle before
 * returning. Query methods turn cursor rows into response-handler objects through private mappers
 * that read columns by position, so each projection's order must match its mapper. The
 * current-user, auto-logout, client-ID and notification-update-time tables are written once with
 * an insert method and then changed with an update method that has no WHERE clause.
 */
package com.evsarix.evsarix.framework;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

/**
 * Holds no open connection between calls: state is the file path plus the mDatabase handle, which
 * each operation reassigns and then releases through close().
 */
public class EvsarixDBProfileManager {
	
	/**
	 * Base name of the database file; dbFilePath appends ".db" and places it under rootPath.
	 */
	public static String DATABAS_NAME = "agtopuser";
	
	/**
	 * Table names used both in the CREATE statements below and in every query, so renaming one
	 * here renames it in both places.
	 */
	public static String table_favorited_channel = "favorited_channels";
	public static String table_favorited_videos = "favorited_videos";
	public static String table_watched_videos = "watched_videos";
	public static String table_user = "user";
	public static String table_current_user = "current_user";
	public static String table_notification_center = "notification";
	public static String table_notification_center_update_time = "notification_update_time";
	public static String table_auto_logout = "auto_logout";
	public static String table_clientID = "clientID";
	public static String table_app_install_list = "app_install_list";
	public static String table_weather = "subscribe_weathers";
	public static String table_pair_phone = "pair_phone";
	public static String table_announcement="announcement";
	
	//TVShop
	public static String table_shop_favorite = "shop_favorite";
	
	/**
	 * Log tag for the schema checks and for the cases where the database was locked.
	 */
	private static String TAG = "EvsarixDBManager";
	
	/**
	 * Account rows. contact_info is UNIQUE NOT NULL, so a second insert with the same contact_info
	 * fails the constraint; the update methods use contact_info as their key, and the current_user
	 * table points at id.
	 */
	private static final String sqlCreateUserAccount = "CREATE TABLE IF NOT EXISTS " + table_user + " (" +
			"id INTEGER PRIMARY KEY NOT NULL," +
			"expired_date text," +
			"access_token text," +
			"profile_thumbnail text," +
			"user_name text," +
			"contact_info text UNIQUE NOT NULL, " +
			"local_password text," +
			"fb_user_id text," +
			"user_type integer," +
			"channel_id text" + ")";
	
	/**
	 * Favorite channels; channel_id is UNIQUE, so adding the same channel twice is rejected by the
	 * database, not by Java code.
	 */
	private static final String sqlCreateFavoritedChannel = "CREATE TABLE IF NOT EXISTS " + table_favorited_channel + " (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"channel_id text UNIQUE," +
			"title text," +
			"description text," +
			"num integer," +
			"channel_type integer," +
			"owner_type integer," +
			"thumbnail_url text," +
			"banner_url text," +
			"playlists_count text," +
			"is_follow integer," +
			"created_at DATETIME," +
			"updated_at DATETIME" +")";
	
	/**
	 * Favorite videos, with the same columns as watched_videos so addVideoByCursor can map rows
	 * from either table; video_id is UNIQUE.
	 */
	private static final String sqlCreateFavoritedVideos = "CREATE TABLE IF NOT EXISTS " + table_favorited_videos + " (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"video_id text UNIQUE," +
			"title text," +
			"description text," +  
			"source_id text," +
			"duration text," +
			"uploader text," +
			"thumbnail_url text," +
			"channel_id text," +
			"definition text," +
			"vendor_type integer," +
			"live_streaming integer," +
			"custom_thumbnail_url text," +
			"sequence text," +
			"is_favorited integer," +
			"watched_at integer," +
			"recorded_at DATETIME," +
			"created_at DATETIME," +
			"updated_at DATETIME," +
			"watched_count text," +
			"playlists_count text" +")";
	
	/**
	 * Watched-video history; video_id is UNIQUE, so an existing entry has to be changed through
	 * updateWatchedVideo instead of being inserted again.
	 */
	private static final String sqlCreateWatchedVideos = "CREATE TABLE IF NOT EXISTS " + table_watched_videos + " (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"video_id text UNIQUE," +
			"title text," +
			"description text," +  
			"source_id text," +
			"duration text," +
			"uploader text," +
			"thumbnail_url text," +
			"channel_id text," +
			"definition text," +
			"vendor_type integer," +
			"live_streaming integer," +
			"custom_thumbnail_url text," +
			"sequence text," +
			"is_favorited integer," +
			"watched_at integer," +
			"recorded_at DATETIME," +
			"created_at DATETIME," +
			"updated_at DATETIME," +
			"watched_count text," +
			"playlists_count text" +")";

	/**
	 * Stores the id of the active user row; it is read with LIMIT 1 and updated without a WHERE
	 * clause, so only the first row matters in practice.
	 */
	private static final String sqlCreateCurrentUsers = "CREATE TABLE IF NOT EXISTS " + table_current_user + " (" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"current_index integer" +")";
	
	/**
	 * Notification events. request_code is the autoincrement key that the delete and lookup
	 * methods use; alert_time drives ordering, expiry and the time-window queries.
	 */
	private static final String sqlCreateNotificationCenter = "CREATE TABLE IF NOT EXISTS " + table_notification_center + " (" +
			"request_code INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"social_picture text," +
			"thumb text," +
			"package_name text," +
			"params text," +
			"message text," +
			"alert_time integer," +
			"ui_type integer," +
			"is_click integer," +
			"contact_info text," +
			"create_time integer" +")";
	
	/**
	 * Holds the last notification update time as a single row, read with LIMIT 1 and overwritten
	 * by updateCurrentNotififcationTime.
	 */
	private static final String sqlCreateNotificationCenterUpdateTime = "CREATE TABLE IF NOT EXISTS " + table_notification_center_update_time + "(" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"update_time DATETIME" + ")";
	
	/**
	 * Single-row flag table; getAutoLogoutStatus returns -1 when no row has been inserted yet.
	 */
	private static final String sqlCreateAutoLogout = "CREATE TABLE IF NOT EXISTS " +table_auto_logout + "(" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+
			"is_auto_logout integer" + ")";
	
	/**
	 * Single-row client-ID table; getClientID returns null when it is empty.
	 */
	private static final String sqlCreateClientID = "CREATE TABLE IF NOT EXISTS " + table_clientID + "(" +
			"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"client_id text" + ")";
	
	/**
	 * package_name is the primary key, so each package has one row, and the two integer columns
	 * are read as booleans (greater than zero means true).
	 */
	private static final String sqlCreateAppInstallList = "CREATE TABLE IF NOT EXISTS " + table_app_install_list + "(" +
			"package_name text PRIMARY KEY  NOT NULL," +
			"icon_local_url text," +
			"app_name text," +
			"has_notify_permission integer," +
			"is_allow_show_notification integer" + ")";
	
	/**
	 * locationId is the primary key; all four columns are NOT NULL, but the string-built inserts
	 * turn a null Java argument into the text 'null', so that constraint does not reject null
	 * arguments.
	 */
	private static final String sqlCreateSubscribeWeatherList = "CREATE TABLE IF NOT EXISTS " + table_weather + "(" +
			"country text NOT NULL," +
			"city text  NOT NULL," +
			"locationId text PRIMARY KEY  NOT NULL," +
			"imgUrl text NOT NULL" + ")";
	
	/**
	 * device_name is the primary key; the pairing lookup matches on device_name and pair_keycode
	 * together.
	 */
	private static final String sqlCreatePairPhoneList = "CREATE TABLE IF NOT EXISTS " + table_pair_phone + "(" +
			"pair_keycode text," +
			"device_name text PRIMARY KEY NOT NULL," +
			"device_type text," +
			"device_uuid text" + ")";
	
	/**
	 * Announcements keyed by _id, which the insert sets explicitly from the item's id. starttime
	 * and expiretime are compared with a ten-digit hour stamp in the announcement queries.
	 */
	private static final String sqlCreateAnnouncementList = "CREATE TABLE IF NOT EXISTS " + table_announcement + "(" +
			"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"title text," +
			"thumburl TEXT NOT NULL, " +
			"starttime INTEGER , " +
			"isreaded INT NOT NULL , " +
			"contenturl TEXT , " +
			"app_thumburl TEXT ," +
			"expiretime INTEGER" + ")";	
	
	//TVShop
	private static final String sqlShopFavoriteList = "CREATE TABLE IF NOT EXISTS " + table_shop_favorite + "(" +
			"_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			"UID VARCHAR," +
			"PID INTEGER," +
			"NAME VARCHAR," +
			"PRICE VARCHAR," +
			"IMAGE VARCHAR," +
			"CREATE_DATE VARCHAR" + ")";	

	/**
	 * Evaluated once per instance from the external storage root; the hidden directory is created
	 * by the constructor when the database file is absent.
	 */
	private String sdkRootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.agtopsdk/";

	private String rootPath = sdkRootPath;	


	/**
	 * Derived from rootPath at field initialization, so it is fixed for the lifetime of the
	 * instance.
	 */
	public String dbFilePath = rootPath + DATABAS_NAME + ".db";
	
	/**
	 * Shared handle. Each operation assigns a freshly opened database here and closes it through
	 * close(); it is never held open between public calls.
	 */
	SQLiteDatabase mDatabase;
	
	/**
	 * Construction does disk I/O and schema work: it ensures the file exists, then creates missing
	 * tables and runs column migrations. Any SQLite error other than those caught in the methods
	 * it calls escapes from the constructor.
	 */
	public EvsarixDBProfileManager(){
		// Only logs when external storage is not mounted; construction continues, and the file
		// operations below then fail or throw on their own.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d(TAG, "SD card not's mounted");
			Log.d(TAG, "SD card not's mounted");
			Log.d(TAG, "SD card not's mounted");
			Log.d(TAG, "SD card not's mounted");
			Log.d(TAG, "SD card not's mounted");
			Log.d(TAG, "SD card not's mounted");
			Log.d(TAG, "SD card not's mounted");
			Log.d(TAG, "SD card not's mounted");
			Log.d(TAG, "SD card not's mounted");
			Log.d(TAG, "SD card not's mounted");
		}
		
		File databaseFile = new File(dbFilePath);
		// A zero-length file is treated like a missing one, so an empty file left behind by an
		// earlier failed run gets initialized again.
		if (!databaseFile.exists() || databaseFile.length() == 0){
			try {
				File fileRootDir = new File(rootPath);
				// mkdirs creates the hidden directory and any missing parents; its return value is
				// ignored because the directory may already exist.
				fileRootDir.mkdirs();
				databaseFile = new File(dbFilePath);
				databaseFile.createNewFile();
				
				// Opening the empty file lets SQLite write a valid database header, so the table
				// checks that follow read a real database file.
				mDatabase = SQLiteDatabase.openOrCreateDatabase(dbFilePath, null);
			} catch (IOException ex){
				ex.printStackTrace();
			}
		}
		
		// Releases the handle opened above (or does nothing when the file already existed), since
		// updateAllTableAsLatest opens its own connections.
		close();
		
		// Runs table creation and column migrations on every construction, not only when the file
		// was just created.
		this.updateAllTableAsLatest();
	}
	
	/**
	 * Creates the schema when any listed table is missing and then applies the column migrations.
	 * The CREATE statements use IF NOT EXISTS, so tables that already exist keep their data.
	 */
	public void updateAllTableAsLatest(){
		Log.d(TAG, "updateAllTable");
		
		// Each isTableExists call opens and closes the database; || stops at the first missing
		// table, so a fresh file costs one check. The user table is not in this list but is
		// created with the others whenever one of these is missing.
		if ( !isTableExists(table_favorited_channel) ||
			 !isTableExists(table_favorited_videos) ||
			 !isTableExists(table_watched_videos) ||
			 !isTableExists(table_current_user) ||
			 !isTableExists(table_notification_center) ||
			 !isTableExists(table_notification_center_update_time) ||
			 !isTableExists(table_auto_logout) ||
			 !isTableExists(table_clientID) ||
			 !isTableExists(table_app_install_list) ||
			 !isTableExists(table_weather) ||
			 !isTableExists(table_pair_phone) ||
			 !isTableExists(table_announcement) || !isTableExists(table_shop_favorite)){
			
			Log.d(TAG, "Table not exist, we need to create table");
			// Creates all fourteen tables, including the ones that already exist, which the IF NOT
			// EXISTS clauses leave untouched.
			this.createDataBase();
		} 
		
		// createDataBase already closes; this covers the path where every table existed and only
		// the isTableExists handles were opened.
		close();
		
		// Migrations run after creation so that every table they inspect exists; isColumnExists
		// selects from the table and would fail on a missing one.
		this.update_DB_0_2_1();
	}
	
	/**
	 * Brings older files up to the current column layout. Each check opens and closes the
	 * database, and each missing column costs another open/close through addColumnForTable.
	 */
	public void update_DB_0_2_1(){
		Log.d(TAG, "Check each table if it exist or not");
		
		// A column named id marks the older announcement layout, which keys rows on _id now. The
		// table is dropped and recreated, so its stored announcements are discarded.
		if (isColumnExists("id", table_announcement)){
			rebuildingTableForAnnouncement();
		}
		
		// The checks come after the rebuild: a freshly recreated announcement table already has
		// these columns, so these branches are then skipped.
		if (!isColumnExists("app_thumburl", table_announcement)){
			addColumnForTable("app_thumburl", table_announcement, "text");
		}
		
		if (!isColumnExists("expiretime", table_announcement)){
			addColumnForTable("expiretime", table_announcement, "integer");
		}
		
		if (!isColumnExists("contenturl", table_announcement)){
			addColumnForTable("contenturl", table_announcement, "text");
		}
		
		// ALTER TABLE ADD leaves the new column NULL in existing rows, so mappers reading title or
		// thumbnail_url from older rows get null.
		if (!isColumnExists("title", table_favorited_videos)){
			addColumnForTable("title",table_favorited_videos,"text");
		}
		
		if (!isColumnExists("title", table_favorited_channel)){
			addColumnForTable("title",table_favorited_channel,"text");
		}
		
		if (!isColumnExists("title", table_watched_videos)){
			addColumnForTable("title",table_watched_videos,"text");
		}
		
		if (!isColumnExists("thumbnail_url", table_favorited_videos)){
			addColumnForTable("thumbnail_url",table_favorited_videos,"text");
		}
		
		if (!isColumnExists("thumbnail_url", table_favorited_channel)){
			addColumnForTable("thumbnail_url",table_favorited_channel,"text");
		}
		
		if (!isColumnExists("thumbnail_url", table_watched_videos)){
			addColumnForTable("thumbnail_url",table_watched_videos,"text");
		}
		
		if (!isColumnExists("source_id", table_favorited_videos)){
			addColumnForTable("source_id",table_favorited_videos,"text");
		}
		
		if (!isColumnExists("source_id", table_watched_videos)){
			addColumnForTable("source_id",table_watched_videos,"text");
		}
		
		
		if (!isColumnExists("live_streaming", table_favorited_videos)){
			addColumnForTable("live_streaming",table_favorited_videos,"integer");
		}
		
		
		if (!isColumnExists("live_streaming", table_watched_videos)){
			addColumnForTable("live_streaming",table_watched_videos,"integer");
		}
		
		// recorded_at is the sort key of getAllWatchedVideoList, so watched-video files created
		// before this column existed must get it before that query can run.
		if (!isColumnExists("recorded_at", table_watched_videos)){
			addColumnForTable("recorded_at",table_watched_videos,"DATETIME");
		}
	}
	
	/**
	 * Creates every table with IF NOT EXISTS, so it can be called again without harming existing
	 * tables or rows.
	 */
	public void createDataBase(){
		// openOrCreateDatabase creates the file if needed; the handle is closed at the end of this
		// method.
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);
		
		mDatabase.execSQL(sqlCreateUserAccount);
		mDatabase.execSQL(sqlCreateFavoritedChannel);
		mDatabase.execSQL(sqlCreateFavoritedVideos);
		mDatabase.execSQL(sqlCreateWatchedVideos);
		mDatabase.execSQL(sqlCreateCurrentUsers);
		mDatabase.execSQL(sqlCreateNotificationCenter);
		mDatabase.execSQL(sqlCreateNotificationCenterUpdateTime);
		mDatabase.execSQL(sqlCreateAutoLogout);
		mDatabase.execSQL(sqlCreateClientID);
		mDatabase.execSQL(sqlCreateAppInstallList);
		mDatabase.execSQL(sqlCreateSubscribeWeatherList);
		mDatabase.execSQL(sqlCreatePairPhoneList);
		mDatabase.execSQL(sqlCreateAnnouncementList);
		mDatabase.execSQL(sqlShopFavoriteList);
		this.close();
	}
	
	/**
	 * Drops the announcement table and recreates it from sqlCreateAnnouncementList, discarding all
	 * its rows. DROP TABLE without IF EXISTS throws if the table is absent, so this is only
	 * reached after isColumnExists found the table.
	 */
	public void rebuildingTableForAnnouncement(){
		String sqldeleteTable = "DROP TABLE announcement";
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		mDatabase.execSQL(sqldeleteTable);
		mDatabase.execSQL(sqlCreateAnnouncementList);
		this.close();
	}
	
	/**
	 * Adds one column with the given SQL type. The three arguments are spliced into the statement
	 * text, so they must be a plain identifier and type name. Adding a column that already exists
	 * raises an SQLite error, which is why callers check isColumnExists first.
	 */
	public void addColumnForTable(String columnName, String tableName, String type){
		String sqlCmd = "ALTER TABLE " + tableName + " ADD " + columnName + " " + type;
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		mDatabase.execSQL(sqlCmd);
		this.close();
	}
	
	/**
	 * Drops the named table; it throws if the table does not exist, because the statement has no
	 * IF EXISTS.
	 */
	public void dropTable(String tableName){
		String sqlCmd = "DROP TABLE " + tableName + ";";
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		mDatabase.execSQL(sqlCmd);
		this.close();
	}
	
	/**
	 * Adds an account row with bound arguments. A duplicate contact_info violates the UNIQUE
	 * constraint, which is printed and swallowed, so the caller cannot tell that no row was added.
	 */
	public void insertNewUser(Long expire_date,
						String access_token,
						String profile_thumbnail,
						String user_name,
						String contact_info,
						String local_password,
						String fb_user_id,
						int user_type,
						String channel_id){
		
		// id is left out, so SQLite assigns it as the next rowid; that value is what
		// current_user.current_index is meant to point at.
		String sqlCmd = "INSERT INTO " + table_user + "(expired_date, access_token, profile_thumbnail, user_name, contact_info, local_password, fb_user_id, user_type, channel_id) VALUES(?,?,?,?,?,?,?,?,?)";
		// String.valueOf turns a null String argument into the text "null", so a null token or
		// name is stored as that word; channel_id and expire_date are bound as given, so a null
		// there is stored as SQL NULL.
		Object[] bindArgs = new Object[]{
						expire_date,
						String.valueOf(access_token),
						String.valueOf(profile_thumbnail),
						String.valueOf(user_name),
						String.valueOf(contact_info),
						String.valueOf(local_password),
						String.valueOf(fb_user_id),
						user_type,
						channel_id};

		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd, bindArgs);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Adds a current-user row. Only the first row is read and updateCurrentUserID rewrites all
	 * rows, so this is called once before any update.
	 */
	public void insertCurrentUserID(int index){
		String sqlCmd = "INSERT INTO " + table_current_user + "(current_index) VALUES(" +
				index + ")";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Builds the INSERT by string concatenation. Only title and description pass through
	 * sqliteEscape, so a single quote in the other text arguments ends their quoted literal early
	 * and the statement fails to parse.
	 */
	public void insertFavoriteChannel( 
						String channel_id ,
						String title ,
						String description ,
						int num ,
						int channel_type ,
						int owner_type ,
						String thumbnail_url,
						String banner_url ,
						int playlists_count ,
						int is_follow ,
						String created_at,
						String updated_at){
		
		// Reassigning the parameters keeps the caller's strings unchanged; only the SQL text gets
		// the doubled quotes.
		title = this.sqliteEscape(title);
		description = this.sqliteEscape(description);
		
		// channel_id is spliced in without quotes, so it has to form a valid SQL literal by
		// itself, such as a number; the UNIQUE constraint then rejects a channel that is already
		// stored.
		String sqlCmd = "INSERT INTO " + table_favorited_channel +"(channel_id, title, description, num, channel_type, owner_type, thumbnail_url, banner_url,playlists_count, is_follow, created_at, updated_at) VALUES(" +
				channel_id + ",'" +
				title + "','" +
				description + "'," +
				num + "," +
				channel_type + "," +
				owner_type + ",'" +
				thumbnail_url + "','" +
				banner_url + "'," +
				playlists_count + "," +
				is_follow + ",'" +
				created_at + "','"+
				updated_at + "')";
		
		// A repeated channel_id throws SQLiteConstraintException, which is printed; no row is
		// replaced.
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Favorite-video insert with the same column list as insertWatchedVideo. A repeated video_id
	 * fails the UNIQUE constraint and is only logged.
	 */
	public void insertFavoriteVideo( 
						String video_id ,
						String title,
						String description ,
						String source_id,
						String duration ,
						String uploader ,
						String thumbnail_url ,
						String channel_id ,
						String definition ,
						int vendor_type ,
						int live_streaming ,
						String custom_thumbnail_url ,
						String sequence ,
						int is_favorited ,
						int watched_at ,
						String recorded_at,
						String created_at,
						String updated_at,
						String watched_count ,
						String playlists_count){
		
		// Only title and description are escaped; the other string columns are quoted as they are.
		title= this.sqliteEscape(title);
		description = this.sqliteEscape(description);
		
		// Null string arguments become the text 'null' through concatenation instead of SQL NULL,
		// for example a null duration is stored as 'null'.
		String sqlCmd = "INSERT INTO " + table_favorited_videos +
				"(video_id, title, description, source_id, duration, uploader, thumbnail_url,channel_id, definition, vendor_type, live_streaming, custom_thumbnail_url, sequence, is_favorited, watched_at, recorded_at, created_at, updated_at, watched_count, playlists_count) VALUES('" +
				video_id + "','" +
				title + "','" +
				description + "','" +
				source_id + "','" +
				duration + "','" +
				uploader + "','" +
				thumbnail_url + "','" +
				channel_id + "','" +
				definition + "'," +
				vendor_type + "," +
				live_streaming + ",'" +
				custom_thumbnail_url + "','" +
				sequence + "'," +
				is_favorited + "," +
				watched_at + ",'" +
				recorded_at + "','"+
				created_at + "','"+
				updated_at + "','" +
				watched_count + "','" +
				playlists_count + "')";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Inserts a watched-video row. video_id is UNIQUE, so for a video already present,
	 * isVideoExistInWatchedList returns true and updateWatchedVideo is the way to change it; a
	 * repeated insert is only logged.
	 */
	public void insertWatchedVideo( 
			String video_id ,
			String title,
			String description ,
			String source_id,
			String duration ,
			String uploader ,
			String thumbnail_url ,
			String channel_id ,
			String definition ,
			int vendor_type ,
			int live_streaming ,
			String custom_thumbnail_url ,
			String sequence ,
			int is_favorited ,
			int watched_at ,
			String recorded_at,
			String created_at,
			String updated_at,
			String watched_count ,
			String playlists_count){

		// Escaping here means a title such as It's becomes It''s in the SQL text and is stored as
		// It's.
		title= this.sqliteEscape(title);
		description = this.sqliteEscape(description);
		
		String sqlCmd = "INSERT INTO " + table_watched_videos +
				"(video_id, title, description, source_id, duration, uploader, thumbnail_url,channel_id, definition, vendor_type, live_streaming, custom_thumbnail_url, sequence, is_favorited, watched_at, recorded_at, created_at, updated_at, watched_count, playlists_count) VALUES('" +
				video_id + "','" +
				title + "','" +
				description + "','" +
				source_id + "','" +
				duration + "','" +
				uploader + "','" +
				thumbnail_url + "','" +
				channel_id + "','" +
				definition + "'," +
				vendor_type + "," +
				live_streaming + ",'" +
				custom_thumbnail_url + "','" +
				sequence + "'," +
				is_favorited + "," +
				watched_at + ",'" +
				recorded_at + "','"+
				created_at + "','"+
				updated_at + "','" +
				watched_count + "','" +
				playlists_count + "')";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}

	/**
	 * Stores one notification event. request_code is assigned by AUTOINCREMENT and is the handle
	 * used by removeNotificationEvent and getNotificationsByRequestCode.
	 */
	public void insertNotificationCenterEvent(
						String social_picture,
						String thumb,
						String package_name,
						String params,
						String message,
						long alert_time,
						int ui_type,
						int is_click,
						String contact_info,
						long create_time){
		
		// message and params are the escaped fields; a quote in package_name, thumb,
		// social_picture or contact_info would break the statement.
		message = this.sqliteEscape(message);
		params = this.sqliteEscape(params);
		
		String sqlCmd = "INSERT INTO " + table_notification_center+
				"(social_picture, thumb, package_name, params, message, alert_time, ui_type, is_click, contact_info, create_time) VALUES('" +
				social_picture + "','" +
				thumb + "','" +
				package_name + "','" +
				params + "','" +
				message + "'," +
				alert_time + "," +
				ui_type + "," +
				is_click + ",'" +
				contact_info + "'," +
				create_time + ")";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}

	/**
	 * Adds the notification update-time row; later changes go through
	 * updateCurrentNotififcationTime, which rewrites all rows.
	 */
	public void insertCurrentNotificationUpdateTime(String update_time){
		String sqlCmd = "INSERT INTO " + table_notification_center_update_time+
				"(update_time) VALUES('" +
				update_time + "')";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Registers an installed app with bound arguments. package_name is the primary key, so a
	 * second insert for the same package fails the constraint and is logged; permissions are then
	 * changed with updatePackageNotificationPermission.
	 */
	public void insertNewApp(String package_name, String icon_local_url, String app_name, int has_notify_permission, int is_allow_show_notification){
		String sqlCmd = "INSERT INTO " + table_app_install_list+
				"(package_name, icon_local_url, app_name, has_notify_permission, is_allow_show_notification) VALUES(?,?,?,?,?)";
		Object[] bindArgs = new Object[]{
				String.valueOf(package_name),
				String.valueOf(icon_local_url),
				String.valueOf(app_name),
				has_notify_permission,
				is_allow_show_notification};
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd, bindArgs);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Adds the auto-logout flag row; getAutoLogoutStatus reads it and returns -1 until this has
	 * run once.
	 */
	public void insertAutologoutParams(int is_auto_logout){
		String sqlCmd = "INSERT INTO " + table_auto_logout + "(is_auto_logout) VALUES(" +
				is_auto_logout + ")";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Adds the client-ID row; afterwards updateClientID rewrites it, and getClientID returns null
	 * until it exists.
	 */
	public void insertClientIDParams(String client_id){
		String sqlCmd = "INSERT INTO " + table_clientID + "(client_id) VALUES('" +
				client_id + "')";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}

	/**
	 * Subscribes a location. locationId is the primary key, so subscribing the same location twice
	 * fails the constraint and is only logged.
	 */
	public void insertNewWeather(String country, String city, String locationId, String imgUrl){
		String sqlCmd = "INSERT INTO " + table_weather + "(country, city, locationId, imgUrl) VALUES('" +
				country + "','" + city + "','" + locationId + "','" + imgUrl + "')";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Records a paired phone. device_name is escaped here and in the lookup and delete methods, so
	 * a name with a quote is stored and matched the same way in all three.
	 */
	public void insertNewPairPhoneCode(String pair_keycode, String device_name, String device_type, String device_uuid){
		device_name = sqliteEscape(device_name);
		String sqlCmd = "INSERT INTO " + table_pair_phone + "(pair_keycode, device_name, device_type, device_uuid) VALUES('" +
				pair_keycode + "','" + device_name + "','" + device_type + "','" + device_uuid + "')";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Inserts an announcement with the item's own id as _id, so an id already present fails the
	 * primary key and is only logged.
	 */
	public void insertNewAnnouncement(EvsarixHttpResponseHandler.AnnouncementItem item){
		
			// The escaped title is written back into the caller's item, so after this call
			// item.title holds doubled quotes, for example Don''t instead of Don't.
			item.title= this.sqliteEscape(item.title);
		
			// start_at and expire_at are spliced in as numbers and compared later with the
			// ten-digit hour stamp built in getAllAnnouncement.
			String sqlCmd = "INSERT INTO " + table_announcement + "(_id, title, thumburl, starttime, isreaded, contenturl, app_thumburl, expiretime) VALUES(" +
					item.id + ",'" +
					item.title + "','" +
					item.post_url + "'," +
					item.start_at + "," +
					item.isReaded + ",'" +
					item.content_url + "','" +
					item.app_post_url + "'," +
					item.expire_at + ")";
			
			try{
				mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
				mDatabase.execSQL(sqlCmd);
			} catch (SQLiteConstraintException ex){
				ex.printStackTrace();
			}
			
			this.close();
		}
	
	
	/**
	 * Removes the subscription with this locationId; an unknown id deletes nothing and raises no
	 * error.
	 */
	public void removeWeather(String locationId){
		String sqlCmd = "DELETE FROM " + table_weather + " WHERE locationId= '" + locationId + "'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Returns all subscribed locations as an array sized to the row count, so no subscriptions
	 * give a zero-length array, not null.
	 */
	public EvsarixHttpResponseHandler.LocationInfo[] getAllSubscribedWeatherList(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);

		Cursor c = mDatabase.query(table_weather,
				new String[]{"country", "city", "locationId", "imgUrl"},
				null,
				null,
				null, null, null, null);
		c.moveToFirst();

		// Reading the count first lets the array be sized before the loop; cursor positions 0 to
		// count-1 then index it directly.
		int rows_num = c.getCount(); 
		c.moveToFirst();
		// LocationInfo is built with a null argument, and its four fields are filled from the
		// cursor columns in projection order.
		EvsarixHttpResponseHandler.LocationInfo[] weatherItems = new EvsarixHttpResponseHandler.LocationInfo[rows_num];

		if(rows_num != 0){
			c.moveToFirst();
			// The loop stops when moveToNext moves the position to getCount(), just past the last
			// row.
			while (c.getPosition() < c.getCount()) {
				EvsarixHttpResponseHandler.LocationInfo weatherItem =  new EvsarixHttpResponseHandler.LocationInfo(null);
				weatherItem.country = c.getString(0);
				weatherItem.city = c.getString(1);
				weatherItem.locationId = c.getString(2);
				weatherItem.imgUrl = c.getString(3);
				weatherItems[c.getPosition()] = weatherItem;
				c.moveToNext();
			}
		}

		c.close();
		this.close();

		return weatherItems;
	}
	
	/**
	 * Changes the image URL of one subscription, matched by locationId; no match updates nothing.
	 */
	public void updatePreferWeatherImg(String locationId, String imgUrl){
		String sqlCmd = "UPDATE " + table_weather + " SET imgUrl = '" + imgUrl + "' WHERE locationId = '" + locationId + "'";

		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}

		this.close();
	}
	
	/**
	 * Rewrites every column of the announcement whose _id equals item.id. Setting _id to the same
	 * value keeps the key unchanged; a missing id updates nothing and inserts nothing.
	 */
	public void updateAnnouncementItem(EvsarixHttpResponseHandler.AnnouncementItem item ){
		
		// As in insertNewAnnouncement, the escaped title replaces the caller's item.title.
		item.title = this.sqliteEscape(item.title);
		
		String sqlCmd ="UPDATE " + table_announcement +" SET _id = " + item.id +
				",title='" + item.title + "', thumburl='" + item.post_url + 
				"', starttime=" + item.start_at + ", isreaded=" + item.isReaded + 
				", contenturl='" + item.content_url + "',app_thumburl='" + item.app_post_url +
				"',expiretime=" + item.expire_at + " WHERE _id = " + item.id ;
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Doubles each single quote so the text can be placed inside a SQL string literal, for example
	 * O'Neil becomes O''Neil. Null is returned as null, and concatenating it later produces the
	 * text null.
	 */
	private static String sqliteEscape(String keyWord) {
		if (keyWord == null) {
			return keyWord;
		}
		keyWord = keyWord.replace("'", "''");
		return keyWord;
	}
	
	/**
	 * Returns true when at least one watched row has this video_id. The UNIQUE constraint keeps
	 * the count at zero or one.
	 */
	public boolean isVideoExistInWatchedList(String video_id){
		String sqlCmd = "SELECT * FROM " + table_watched_videos + " WHERE video_id='" + video_id + "'";
		
		boolean isRecordExist = false;
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			Cursor cursor = mDatabase.rawQuery(sqlCmd, null);
			if (cursor.getCount() > 0){
				isRecordExist = true;
			}
			cursor.close();
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
		return isRecordExist;
	}
	
	/**
	 * Updates an existing watched row matched by video_id; no match changes nothing. Only title is
	 * escaped.
	 */
	public void updateWatchedVideo(String video_id, String source_id, int liveStreaming, int watched_at, String title, String thumbnail_url, String recorded_at){
		
		title = this.sqliteEscape(title);
		
		// liveStreaming and watched_at are written as quoted text, but the columns have INTEGER
		// affinity, so SQLite stores '1' as the integer 1.
		String sqlCmd = "UPDATE " + table_watched_videos + 
						" SET source_id='" + source_id + 
						"', live_streaming='" + liveStreaming + 
						"', watched_at='" + watched_at + 
						"', title='" + title + 
						"', thumbnail_url='" + thumbnail_url +
						"', recorded_at='" + recorded_at +
						"' WHERE video_id='" + video_id + "'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Deletes an account by its integer id; the current_user row is left as it is.
	 */
	public void removeUser(int id){
		String sqlCmd = "DELETE FROM " + table_user + " WHERE id=" + id;
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	public void removeFavoriteChannel(String channel_id){
		// channel_id is not quoted, so it must form a literal by itself; the TEXT affinity of the
		// column makes a numeric literal such as 42 compare equal to a stored '42'.
		String sqlCmd = "DELETE FROM " + table_favorited_channel + " WHERE channel_id=" + channel_id;
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Quoted match on video_id, so any text id is removed from favorites.
	 */
	public void removeFavoriteVideo(String video_id){
		String sqlCmd = "DELETE FROM " + table_favorited_videos + " WHERE video_id='" + video_id + "'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	public void removeWatchedVideo(String video_id){
		// video_id is spliced unquoted here, unlike removeFavoriteVideo; the TEXT affinity of the
		// column makes a numeric literal such as 42 compare equal to a stored '42'.
		String sqlCmd = "DELETE FROM " + table_watched_videos + " WHERE video_id=" + video_id;
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Deletes the single event with this request_code.
	 */
	public void removeNotificationEvent(int request_code)
	{
		String sqlCmd = "DELETE FROM " + table_notification_center + " WHERE request_code=" + request_code;
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Deletes every notification stored for this package.
	 */
	public void removeNotificationEventByPackageName(String package_name)
	{
		String sqlCmd = "DELETE FROM " + table_notification_center + " WHERE package_name='" + package_name +"'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Deletes the user's notifications with a bound argument; rows stored under the contact_info
	 * 'global' are kept unless this is called with 'global'.
	 */
	public void removeNotificationEventByUser(String contact_info)
	{
		String sqlCmd = "DELETE FROM " + table_notification_center + " WHERE contact_info=?";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd, new Object[]{String.valueOf(contact_info)});
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Removes the app's row; its notification rows are removed separately through
	 * removeNotificationEventByPackageName.
	 */
	public void removeAppFromInstallList(String package_name)
	{
		String sqlCmd = "DELETE FROM " + table_app_install_list + " WHERE package_name='" + package_name +"'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Strictly earlier than expireTime: an event whose alert_time equals expireTime is kept.
	 * getExpiredNotification uses the same comparison.
	 */
	public void removeAllExpireEvents(long expireTime)
	{
		String sqlCmd = "DELETE FROM " + table_notification_center + " WHERE alert_time <" + expireTime;
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Both ends are inclusive, for example start 100 and end 150 remove alert times from 100 to
	 * 150; getTimePeriodNotificationItems instead excludes its end.
	 */
	public void removeNotificationByTimePeriod(long startTime, long endTime){
		String sqlCmd = "DELETE FROM " + table_notification_center + " WHERE alert_time <=" + endTime + " AND alert_time >=" + startTime;
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * The name is escaped the same way as in insertNewPairPhoneCode, so a stored name containing a
	 * quote is matched.
	 */
	public void removePairedPhone(String device_name)
	{
		device_name = this.sqliteEscape(device_name);
		String sqlCmd = "DELETE FROM " + table_pair_phone + " WHERE device_name='" + device_name +"'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Deletes the announcement with this _id; an unknown id deletes nothing.
	 */
	public void removeAnnouncementItem(long id){
		String sqlCmd = "DELETE FROM " + table_announcement + " WHERE _id=" + id;
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Returns current_index from the first current_user row, or -1 when the table is empty or the
	 * database is locked.
	 */
	public int getCurrentUserID(){
		int currentUserIndex = -1;
		try {
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(),
				null);

		Cursor c = mDatabase.query(table_current_user,
				new String[] { "id", "current_index" },
				null,
				null,
				null, null, null, "1");
		c.moveToFirst();

		int rows_num = c.getCount();
		c.moveToFirst();

		if (rows_num != 0) {
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				currentUserIndex = c.getInt(1);
				c.moveToNext();
			}
		}

		c.close();
		this.close();
		}catch (SQLiteDatabaseLockedException e) {
			Log.e(TAG, "SQLiteDatabaseLockedException");
			currentUserIndex = -1;
		}
		return currentUserIndex;
	}
	
	/**
	 * Returns the stored auto-logout flag, or -1 when no row exists yet.
	 */
	public int getAutoLogoutStatus(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_auto_logout,
									new String[]{"id", "is_auto_logout"},
									null, 
									null, 
									null, null, null, "1");
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		int autoLogoutStatus = -1;
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				autoLogoutStatus = c.getInt(1);
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return autoLogoutStatus;
	}

	/**
	 * Returns the stored client ID, or null when none has been inserted.
	 */
	public String getClientID(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_clientID,
									new String[]{"id", "client_id"},
									null, 
									null, 
									null, null, null, "1");
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		String clientID = null;
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				clientID = c.getString(1);
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return clientID;
	}
	
	/**
	 * Returns the stored update-time string, or null when none has been inserted.
	 */
	public String getLastNotificationUpdateTime(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_notification_center_update_time,
									new String[]{"id", "update_time"},
									null, 
									null, 
									null, null, null, "1");
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		String update_time = null;
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				update_time = c.getString(1);
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return update_time;
	}
	
	/**
	 * Loads every account into a User array. An empty table gives a zero-length array, while a
	 * locked database gives null, so callers must handle both.
	 */
	public EvsarixHttpResponseHandler.User[] getAllLoginUser(){
		EvsarixHttpResponseHandler.User[] allUser = null;
		try{
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_user,
									new String[]{"id", 
												 "expired_date", 
												 "access_token",  
												 "profile_thumbnail", 
												 "user_name", 
												 "contact_info", 
												 "local_password",
												 "fb_user_id",
												 "user_type",
												 "channel_id"},
									null, 
									null, 
									null, null, null, null);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		allUser = new EvsarixHttpResponseHandler.User[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				EvsarixHttpResponseHandler.User user = new EvsarixHttpResponseHandler.User();
				
				user.ID = c.getInt(0);
				user.expireTime = c.getLong(1);
				user.accessToken = c.getString(2);
				user.profileThumbURL = c.getString(3);
				user.userName= c.getString(4);
				user.contactInfo = c.getString(5);
				user.localPassWord = c.getString(6);
				user.fbUserId= c.getString(7);
				user.userType= c.getInt(8);
				user.channelId= c.getString(9);
				
				allUser[c.getPosition()] = user;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		}catch (SQLiteDatabaseLockedException e) {
			Log.e(TAG, "SQLiteDatabaseLockedException");
			allUser = null;
		}
		
		return allUser;
	}
	
	
	/**
	 * Reads only id and expired_date; all other User fields keep the defaults set by its
	 * constructor.
	 */
	public EvsarixHttpResponseHandler.User[] getAllLoginUsersWithOnlyExpireTime(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_user,
									new String[]{"id", "expired_date"},
									null, 
									null, 
									null, null, null, null);
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		EvsarixHttpResponseHandler.User[] allUser = new EvsarixHttpResponseHandler.User[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				EvsarixHttpResponseHandler.User user = new EvsarixHttpResponseHandler.User();
				
				user.ID = c.getInt(0);
				user.expireTime = c.getLong(1);
				
				allUser[c.getPosition()] = user;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return allUser;
	}
	
	/**
	 * Projection order must match addVideoByCursor's column positions, for example index 2 is
	 * title and index 16 is recorded_at.
	 */
	public EvsarixHttpResponseHandler.VideoItem[] getAllFavoriteVideoList(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_favorited_videos,
									new String[]{"id", 
												"video_id", 
												"title", 
												"description", 
												"source_id", 
												"duration", 
												"uploader",
												"thumbnail_url",
												"channel_id",
												"definition",
												"vendor_type",
												"live_streaming",
												"custom_thumbnail_url",
												"sequence",
												"is_favorited",
												"watched_at",
												"recorded_at",
												"created_at",
												"updated_at",
												"watched_count",
												"playlists_count"},
									null, 
									null, 
									null, null, null, null);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		EvsarixHttpResponseHandler.VideoItem[] videoFavorItems = new EvsarixHttpResponseHandler.VideoItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				EvsarixHttpResponseHandler.VideoItem videoFavorItem = addVideoByCursor(c);
				videoFavorItems[c.getPosition()] = videoFavorItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return videoFavorItems;
	}
	
	/**
	 * Projection order must match addChannelByCursor; that mapper skips positions 0 and 5.
	 */
	public EvsarixHttpResponseHandler.ChannelItem[] getAllFavoriteChannelList(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_favorited_channel,
									new String[]{"id", 
												"channel_id", 
												"title", 
												"description", 
												"num", 
												"channel_type", 
												"owner_type",
												"thumbnail_url",
												"banner_url",
												"playlists_count",
												"is_follow",
												"created_at",
												"updated_at"},
									null, 
									null, 
									null, null, null, null);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		EvsarixHttpResponseHandler.ChannelItem[] channelFavorItems = new EvsarixHttpResponseHandler.ChannelItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				EvsarixHttpResponseHandler.ChannelItem channelFavorItem = addChannelByCursor(c);
				channelFavorItems[c.getPosition()] = channelFavorItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return channelFavorItems;
	}
	
	public EvsarixHttpResponseHandler.VideoItem[] getAllWatchedVideoList(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		// Sorted by recorded_at descending and limited to six rows. recorded_at is stored as text,
		// so the ordering is textual and follows time order only when the strings share one
		// fixed-width format.
		Cursor c = mDatabase.query(table_watched_videos,
									new String[]{"id", 
												"video_id", 
												"title", 
												"description", 
												"source_id",  
												"duration", 
												"uploader",
												"thumbnail_url",
												"channel_id",
												"definition",
												"vendor_type",
												"live_streaming",
												"custom_thumbnail_url",
												"sequence",
												"is_favorited",
												"watched_at",
												"recorded_at",
												"created_at",
												"updated_at",
												"watched_count",
												"playlists_count"},
									null, 
									null, 
									null, 
									null, 
									"recorded_at  DESC",
									"6");
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		EvsarixHttpResponseHandler.VideoItem[] watchedItems = new EvsarixHttpResponseHandler.VideoItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				
				EvsarixHttpResponseHandler.VideoItem watchedItem = addVideoByCursor(c);
				watchedItems[c.getPosition()] = watchedItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return watchedItems;
	}
	
	/**
	 * count of zero or less leaves limitStr null, which means no LIMIT; a positive count caps the
	 * rows returned, earliest alert_time first.
	 */
	public AGNotificationItem[] getNotificationsByPackage(int count, String package_name)
	{
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		String limitStr = null;
		if (count > 0)
		{
			limitStr = Integer.toString(count);
		}
		
		Cursor c = mDatabase.query(table_notification_center,
									new String[]{"request_code",
												 "social_picture",
												 "thumb", 
												 "package_name", 
												 "params", 
												 "message", 
												 "alert_time",
												 "ui_type",
												 "is_click",
												 "contact_info",
												 "create_time"},
									"package_name='"+package_name+"'", 
									null, 
									null, 
									null, 
									"alert_time  ASC",
									limitStr);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		AGNotificationItem[] notificationItems = new AGNotificationItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				AGNotificationItem notificationItem = addNotificationItemByCursor(c);
				notificationItems[c.getPosition()] = notificationItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return notificationItems;
	}
	
	/**
	 * Returns the event with this request_code, or null when none exists.
	 */
	public AGNotificationItem getNotificationsByRequestCode(int request_code)
	{
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_notification_center,
									new String[]{"request_code",
												 "social_picture",
												 "thumb", 
												 "package_name", 
												 "params", 
												 "message", 
												 "alert_time",
												 "ui_type",
												 "is_click",
												 "contact_info",
												 "create_time"},
									"request_code='"+request_code+"'", 
									null, 
									null, 
									null, 
									null,
									"1");
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		AGNotificationItem notificationItem = null;
		
		if(rows_num != 0){
			// This placeholder is replaced inside the loop by the mapped row, so the value
			// returned is the cursor's data.
			notificationItem = new AGNotificationItem();
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				notificationItem = addNotificationItemByCursor(c);
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return notificationItem;
	}
	
	/**
	 * Matches the user's contact_info and also rows stored under 'global', ordered by alert_time
	 * ascending; count of zero or less means no limit.
	 */
	public AGNotificationItem[] getNotificationsByUser(int count, String contact_info)
	{
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		String limitStr = null;
		if (count > 0)
		{
			limitStr = Integer.toString(count);
		}
		
		Cursor c = mDatabase.query(table_notification_center,
									new String[]{"request_code",
												 "social_picture",
												 "thumb", 
												 "package_name", 
												 "params", 
												 "message", 
												 "alert_time",
												 "ui_type",
												 "is_click",
												 "contact_info",
												 "create_time"},
									"contact_info='"+contact_info+"' OR contact_info='global'", 
									null, 
									null, 
									null, 
									"alert_time  ASC",
									limitStr);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		AGNotificationItem[] notificationItems = new AGNotificationItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				AGNotificationItem notificationItem = addNotificationItemByCursor(c);
				notificationItems[c.getPosition()] = notificationItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return notificationItems;
	}
	
	/**
	 * Newest by create_time first; events with the same create_time are ordered by request_code
	 * descending, so the later insert comes first.
	 */
	public AGNotificationItem[] getLatestCreateNotificationItems(int count)
	{
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		String limitStr = null;
		if (count > 0)
		{
			limitStr = Integer.toString(count);
		}
		
		Cursor c = mDatabase.query(table_notification_center,
									new String[]{"request_code",
												 "social_picture",
												 "thumb", 
												 "package_name", 
												 "params", 
												 "message", 
												 "alert_time",
												 "ui_type",
												 "is_click",
												 "contact_info",
												 "create_time"},
									null, 
									null, 
									null, 
									null, 
									"create_time  DESC, request_code DESC",
									limitStr);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		AGNotificationItem[] notificationItems = new AGNotificationItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				AGNotificationItem notificationItem = addNotificationItemByCursor(c);
				notificationItems[c.getPosition()] = notificationItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return notificationItems;
	}

	/**
	 * Ordered by alert_time ascending across all users, so the earliest alert comes first; count
	 * of zero or less returns every row.
	 */
	public AGNotificationItem[] getLatestNotificationItems(int count)
	{
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		String limitStr = null;
		if (count > 0)
		{
			limitStr = Integer.toString(count);
		}
		
		Cursor c = mDatabase.query(table_notification_center,
									new String[]{"request_code",
												 "social_picture",
												 "thumb", 
												 "package_name", 
												 "params", 
												 "message", 
												 "alert_time",
												 "ui_type",
												 "is_click",
												 "contact_info",
												 "create_time"},
									null, 
									null, 
									null, 
									null, 
									"alert_time  ASC",
									limitStr);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		AGNotificationItem[] notificationItems = new AGNotificationItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				AGNotificationItem notificationItem = addNotificationItemByCursor(c);
				notificationItems[c.getPosition()] = notificationItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return notificationItems;
	}
	
	
	/**
	 * Runs the same filter, order and limit as getNotificationsByUser.
	 */
	public AGNotificationItem[] getLatestNotificationItemsByUser(int count, String contact_info)
	{
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		String limitStr = null;
		if (count > 0)
		{
			limitStr = Integer.toString(count);
		}
		
		Cursor c = mDatabase.query(table_notification_center,
									new String[]{"request_code",
												 "social_picture",
												 "thumb", 
												 "package_name", 
												 "params", 
												 "message", 
												 "alert_time",
												 "ui_type",
												 "is_click",
												 "contact_info",
												 "create_time"},
									"contact_info='"+contact_info+"' OR contact_info='global'", 
									null, 
									null, 
									null, 
									"alert_time  ASC",
									limitStr);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		AGNotificationItem[] notificationItems = new AGNotificationItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				AGNotificationItem notificationItem = addNotificationItemByCursor(c);
				notificationItems[c.getPosition()] = notificationItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return notificationItems;
	}
	
	
	/**
	 * Selects events whose alert_time is strictly before timestamp, the same rows that
	 * removeAllExpireEvents with that value would delete.
	 */
	public AGNotificationItem[] getExpiredNotification(int count, long timestamp)
	{
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		String limitStr = null;
		if (count > 0)
		{
			limitStr = Integer.toString(count);
		}
		
		Cursor c = mDatabase.query(table_notification_center,
									new String[]{"request_code",
												 "social_picture",
												 "thumb", 
												 "package_name", 
												 "params", 
												 "message", 
												 "alert_time",
												 "ui_type",
												 "is_click",
												 "contact_info",
												 "create_time"},
									"alert_time < "+timestamp, 
									null, 
									null, 
									null, 
									"alert_time  ASC",
									limitStr);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		AGNotificationItem[] notificationItems = new AGNotificationItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				AGNotificationItem notificationItem = addNotificationItemByCursor(c);
				notificationItems[c.getPosition()] = notificationItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return notificationItems;
	}
	
	/**
	 * Half-open window [startTime, startTime + periodTime). For example, start 100 and period 50
	 * match alert times from 100 to 149.
	 */
	public AGNotificationItem[] getTimePeriodNotificationItems(int count, long startTime, long periodTime){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		String limitStr = null;
		if (count > 0)
		{
			limitStr = Integer.toString(count);
		}
		// Adding two longs can overflow for very large inputs and wrap to a negative endTime,
		// which then matches nothing.
		long endTime = startTime + periodTime;
		
		Cursor c = mDatabase.query(table_notification_center,
									new String[]{"request_code",
												 "social_picture",
												 "thumb", 
												 "package_name", 
												 "params", 
												 "message", 
												 "alert_time",
												 "ui_type",
												 "is_click",
												 "contact_info",
												 "create_time"},
									"alert_time<"+endTime+" AND alert_time>="+startTime, 
									null, 
									null, 
									null, 
									"alert_time  ASC",
									limitStr);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		AGNotificationItem[] notificationItems = new AGNotificationItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {	
				AGNotificationItem notificationItem = addNotificationItemByCursor(c);
				notificationItems[c.getPosition()] = notificationItem;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return notificationItems;
	}
	
	/**
	 * Returns the is_allow_show_notification flag of the package, or false when the package is not
	 * in the table.
	 */
	public boolean getNotificationValueByPackageName(String package_name){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_app_install_list,
									new String[]{"package_name",
												"icon_local_url",
												"app_name",
												"has_notify_permission",
												"is_allow_show_notification"},
									"package_name='"+package_name+"'",
									null, 
									null, 
									null, 
									null,
									"1");
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		boolean is_allow_show_notification = false;
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				EvsarixHttpResponseHandler.AppItem item= addInstalledAppByCursor(c);
				is_allow_show_notification = item.isAllowToShowNotification;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return is_allow_show_notification;
	}
	
	/**
	 * Returns all paired phones; an empty table gives a zero-length array.
	 */
	public AGPairedPhone[] getAllPairedPhones(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_pair_phone,
									new String[]{"pair_keycode",
												 "device_name", 
												 "device_type", 
												 "device_uuid"}, 
									null, 
									null, 
									null, 
									null, 
									null, 
									null);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		AGPairedPhone[] pairedPhones = new AGPairedPhone[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				AGPairedPhone pairedPhone = addPairedPhoneByCursor(c);
				pairedPhones[c.getPosition()] = pairedPhone;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return pairedPhones;
	}
	
	/**
	 * True only when one row matches both device_name and pair_keycode; a known name with a
	 * different keycode returns false.
	 */
	public boolean isPhoneAlreadyPaired(String device_name, String pair_keycode){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		device_name = this.sqliteEscape(device_name);
		
		Cursor c = mDatabase.query(table_pair_phone,
									new String[]{"pair_keycode",
												 "device_name", 
												 "device_type", 
												 "device_uuid"}, 
									"device_name='"+device_name+"' AND pair_keycode='"+pair_keycode+"'", 
									null, 
									null, 
									null, 
									null, 
									"1");
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		boolean isPhoneAlreadyPaired = false;
		
		if(rows_num != 0){
			c.moveToFirst();
			isPhoneAlreadyPaired = true;
		}
		
		c.close();
		this.close();
		
		return isPhoneAlreadyPaired;
	}
	
	/**
	 * Reads has_notify_permission from the first matching row; false when the package is absent.
	 */
	public boolean isInstalledPackageHasPermissionToNotify(String package_name){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_app_install_list,
									new String[]{"package_name",
												"icon_local_url",
												"app_name",
												"has_notify_permission",
												"is_allow_show_notification"},
									"package_name='"+package_name+"'",
									null, 
									null, 
									null, 
									null,
									null);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		boolean isAppHasPermissionToNotify = false;
		
		if(rows_num != 0){
			c.moveToFirst();
				// The cursor was moved to the first row above, so the helper reads column 3 of
				// that row.
				isAppHasPermissionToNotify = isAppHasPermissionToNotify(c);
		}
		
		c.close();
		this.close();
		
		return isAppHasPermissionToNotify;
	}
	
	/**
	 * Lists installed apps in table order; count of zero or less returns all rows.
	 */
	public EvsarixHttpResponseHandler.AppItem[] getInstallAppItems(int count){
		String limitStr = null;
		if (count > 0)
		{
			limitStr = Integer.toString(count);
		}
		
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_app_install_list,
									 new String[]{"package_name",
												"icon_local_url",
												"app_name",
												"has_notify_permission",
												"is_allow_show_notification"},
									null,
									null, 
									null, 
									null, 
									 null,
									limitStr);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		EvsarixHttpResponseHandler.AppItem[] appItems = new EvsarixHttpResponseHandler.AppItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				EvsarixHttpResponseHandler.AppItem item = addInstalledAppByCursor(c);
				appItems[c.getPosition()] = item;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return appItems;
	}
	
	/**
	 * Presence check only; the LIMIT 1 query needs only the row count.
	 */
	public boolean isPackageAlreadyInstall(String package_name){		
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_app_install_list,
									new String[]{"package_name",
												"icon_local_url",
												"app_name",
												"has_notify_permission",
												"is_allow_show_notification"},
									"package_name='"+package_name+"'",
									null, 
									null, 
									null, 
									null,
									"1");
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		boolean isAppAlreadyExist = false;
		
		if(rows_num != 0){
			c.moveToFirst();
			isAppAlreadyExist = true;
		}
		
		c.close();
		this.close();
		
		return isAppAlreadyExist;
	}
	
	/**
	 * Returns the apps whose has_notify_permission is exactly 1; other positive values stored by
	 * insertNewApp are not matched here, while the per-package check treats any positive value as
	 * permitted.
	 */
	public EvsarixHttpResponseHandler.AppItem[] getAllNotificationPermission(){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query(table_app_install_list,
									new String[]{"package_name",
												"icon_local_url",
												"app_name",
												"has_notify_permission",
												"is_allow_show_notification"},
									"has_notify_permission=1",
									null, 
									null, 
									null, 
									null,
									null);
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		EvsarixHttpResponseHandler.AppItem[] appItems = new EvsarixHttpResponseHandler.AppItem[rows_num];
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				EvsarixHttpResponseHandler.AppItem item = addInstalledAppByCursor(c);
				appItems[c.getPosition()] = item;
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return appItems;
	}
	
	/**
	 * Returns unread announcements whose window covers the current hour, in table order.
	 */
	public ArrayList<EvsarixHttpResponseHandler.AnnouncementItem> getAllAnnouncementWithoutReaded() {	
	
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		// Formats the current time in the default time zone as ten digits: four of year, two each
		// of month, day and hour. That number fits in an int until the year passes 2147.
		SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
		// Comparison is at hour resolution, so an announcement whose starttime is the current hour
		// is already included.
		int systemTime = Integer.parseInt(hourFormat.format(new Date()));		
	
		// isreaded must be exactly 0; the bounds are inclusive on both ends.
		Cursor c = mDatabase.query( table_announcement,
									new String[]{"_id",
					 							"title",
					 							"thumburl",
					 							"starttime",
					 							"isreaded",
					 							"contenturl" ,
												"app_thumburl",
												"expiretime"},
					 				"isreaded=0 and starttime<=" + systemTime +
					 				" and expiretime>="+ systemTime,
									null, 
									null, 
									null,
									null,
									null);
	
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		ArrayList<EvsarixHttpResponseHandler.AnnouncementItem> AnnouncementItems = new ArrayList<EvsarixHttpResponseHandler.AnnouncementItem>();
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				AnnouncementItems.add(getRecord(c));
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return AnnouncementItems;	
	}
	
	
	/**
	 * Returns every announcement whose window covers the current hour, read or not, newest
	 * starttime first.
	 */
	public ArrayList<EvsarixHttpResponseHandler.AnnouncementItem> getAllAnnouncement() {
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH");
		int systemTime = Integer.parseInt(hourFormat.format(new Date()));
		
		// query() is given no orderBy, so the "order by" text appended to the selection becomes
		// the tail of the WHERE clause and still forms valid SQL.
		Cursor c = mDatabase.query( table_announcement,
									new String[]{"_id",
					 							"title",
					 							"thumburl",
					 							"starttime",
					 							"isreaded",
					 							"contenturl",
					 							"app_thumburl" ,
					 							"expiretime"},
					 				"starttime<=" + systemTime + " and expiretime>="+ systemTime + " order by starttime desc" ,
					 				null,
					 				null, 
									null,
									null,
									null);
	
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();
		
		ArrayList<EvsarixHttpResponseHandler.AnnouncementItem> AnnouncementItems = new ArrayList<EvsarixHttpResponseHandler.AnnouncementItem>();
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
				AnnouncementItems.add(getRecord(c));
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return AnnouncementItems;
		
	}
	
	/**
	 * Returns the announcement with this _id, or null when it is absent.
	 */
	public EvsarixHttpResponseHandler.AnnouncementItem getAssignAnnouncement(long id) {

		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		
		Cursor c = mDatabase.query( table_announcement,
									new String[]{"_id",
					 							"title",
					 							"thumburl",
					 							"starttime",
					 							"isreaded",
					 							"contenturl" ,
												"app_thumburl",
												"expiretime"},
					 				"_id=" + id ,
                                    null,
                                    null, 
                                    null,
                                    null,
                                    null);
	
		c.moveToFirst();
	
		int rows_num = c.getCount(); 
		c.moveToFirst();

        EvsarixHttpResponseHandler.AnnouncementItem item = null;
		
		if(rows_num != 0){
			c.moveToFirst();
			while (c.getPosition() < c.getCount()) {
                item = getRecord(c);
				c.moveToNext();
			}
		}
		
		c.close();
		this.close();
		
		return item;
	}
	
	/**
	 * Replaces the access token of the account matched by contact_info; a null token is stored as
	 * the text "null" because of String.valueOf.
	 */
	public void updateUserToken( String access_token, String contact_info) {
		
		String sqlCmd = "UPDATE " + table_user + " SET access_token=?  WHERE contact_info=?";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd, new Object[]{String.valueOf(access_token), String.valueOf(contact_info)});
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Updates the user whose id equals current_user's current_index. With no current_user row the
	 * subquery yields NULL, id = NULL matches nothing, and no row changes.
	 */
	public void updateUserInfo(Long expire_date,
			String access_token){
		
		// The LIMIT 1 subquery takes the first current_user row, the same row getCurrentUserID
		// reads.
		String sqlCmd = "UPDATE " + table_user + " SET expired_date=?, access_token=? WHERE id=(SELECT current_index FROM " + table_current_user + " LIMIT 1)";

		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd, new Object[]{String.valueOf(expire_date), String.valueOf(access_token)});
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}

	/**
	 * Rewrites the profile of the account matched by contact_info; the bound statement that
	 * follows is the one executed. contact_info itself is not changed.
	 */
	public void updateUserInfo(Long expire_date,
			String access_token,
			String profile_thumbnail,
			String user_name,
			String contact_info,
			String local_password,
			String fb_user_id,
			String channel_id){
		
		String sqlCmd = "UPDATE " + table_user + " SET expired_date='" + expire_date + 
				"', access_token='" + access_token + 
				"', profile_thumbnail='" + profile_thumbnail + 
				"', user_name='" + user_name + 
				"', local_password='" + local_password + 
				"',fb_user_id='" + fb_user_id +
				"',channel_id=" + channel_id +
				" WHERE contact_info='" + contact_info + "'";
		// Bound parameters let quotes in names or tokens pass without escaping; the argument order
		// has to follow the placeholders, with contact_info last for the WHERE clause.
		sqlCmd = "UPDATE " + table_user + " SET expired_date=?, access_token=?, profile_thumbnail=?, user_name=?, local_password=?,fb_user_id=?,channel_id=? WHERE contact_info=?";
		// String.valueOf turns a null expire_date into the text "null"; channel_id is bound
		// directly, so a null stays SQL NULL.
		Object[] bindArgs = new Object[]{
				String.valueOf(expire_date),
				String.valueOf(access_token),
				String.valueOf(profile_thumbnail),
				String.valueOf(user_name),
				String.valueOf(local_password),
				String.valueOf(fb_user_id),
				channel_id,
				String.valueOf(contact_info)};

		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd, bindArgs);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Same as the eight-argument overload but leaves local_password unchanged; the bound statement
	 * that follows is the one executed.
	 */
	public void updateUserInfo(Long expire_date,
			String access_token,
			String profile_thumbnail,
			String user_name,
			String contact_info,
			String fb_user_id,
			String channel_id){
		

		
		String sqlCmd = "UPDATE " + table_user + " SET expired_date='" + expire_date + 
				"', access_token='" + access_token + 
				"', profile_thumbnail='" + profile_thumbnail + 
				"', user_name='" + user_name + 
				"', fb_user_id='" + fb_user_id + 
				"', channel_id=" + channel_id + 
				" WHERE contact_info='" + contact_info + "'";
		// Seven placeholders, with the WHERE contact_info last in bindArgs.
		sqlCmd = "UPDATE " + table_user + " SET expired_date=?, access_token=?, profile_thumbnail=?, user_name=?, fb_user_id=?, channel_id=? WHERE contact_info=?";
		Object[] bindArgs = new Object[]{
				String.valueOf(expire_date),
				String.valueOf(access_token),
				String.valueOf(profile_thumbnail),
				String.valueOf(user_name),
				String.valueOf(fb_user_id),
				channel_id,
				String.valueOf(contact_info)};

		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd, bindArgs);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * No WHERE clause: every current_user row gets this index, and with no rows nothing changes,
	 * so insertCurrentUserID has to run first.
	 */
	public void updateCurrentUserID(int index){
		String sqlCmd = "UPDATE " + table_current_user + " SET current_index='" + index + "'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Overwrites update_time in all rows of the single-row table; with no row, nothing is stored.
	 */
	public void updateCurrentNotififcationTime(String update_time)
	{
		String sqlCmd = "UPDATE " + table_notification_center_update_time + " SET update_time='" + update_time + "'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();				
	}
	
	/**
	 * Writes the flag into all rows; the quoted value is stored as an integer because of the
	 * column's INTEGER affinity.
	 */
	public void updateIsAutoLogout(int is_auto_logout){
		String sqlCmd = "UPDATE " + table_auto_logout + " SET is_auto_logout='" + is_auto_logout + "'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Rewrites client_id in all rows; with none present, the value is not saved.
	 */
	public void updateClientID(String client_id){
		String sqlCmd = "UPDATE " + table_clientID + " SET client_id='" + client_id + "'";
		
		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Stores the per-package display permission that getNotificationValueByPackageName reads back.
	 */
	public void updatePackageNotificationPermission(String package_name, int is_allow_show_notification){
		// Positive values collapse to 1 (for example 5 becomes 1), while zero and negative values
		// are stored as given.
		if (is_allow_show_notification > 0){
			is_allow_show_notification = 1;
		}
		
		String sqlCmd = "UPDATE " + table_app_install_list + " SET is_allow_show_notification=" + is_allow_show_notification + " WHERE package_name='"+package_name+"'";

		try{
			mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
			mDatabase.execSQL(sqlCmd);
		} catch (SQLiteConstraintException ex){
			ex.printStackTrace();
		}
		
		this.close();
	}
	
	/**
	 * Adds a shop favorite for this uid and returns the new row id, or -1 when the insert fails. A
	 * duplicate uid and PID pair is allowed and adds another row.
	 */
	public long insertShopCommodityFavorite (String uid, EvsarixTVShopHttpResponseHandler.ProductItem productItem) {
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		ContentValues values = null;
		
		values = new ContentValues();
		values.put("UID", uid);
		values.put("PID", productItem.master.id);
		values.put("NAME", productItem.name);
		values.put("PRICE", productItem.price);
		values.put("CREATE_DATE", sdf.format(new Date().getTime()));
		// IMAGE is set only when the product has images, using the large_url of the first image;
		// otherwise the column stays NULL.
		if(productItem.master.images.size() != 0)
			values.put("IMAGE", productItem.master.images.get(0).large_url);
		
		// insert returns -1 on failure instead of throwing, so the caller checks the returned id.
		long result = mDatabase.insert(table_shop_favorite, null, values);
		this.close();

		return result;
	}
	
	/**
	 * Returns the set of favorite PIDs for uid; GROUP BY PID and the HashSet both reduce duplicate
	 * rows to one entry.
	 */
	public HashSet<Integer> getShopCommodityFavoriteList(String uid){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		
		HashSet<Integer> response = new HashSet<Integer>();

		//get shopFavoriteItems
		String queryString = String.format("SELECT PID,NAME,PRICE,IMAGE,CREATE_DATE FROM %s WHERE UID=? GROUP BY PID ORDER BY CREATE_DATE DESC;", table_shop_favorite);
		// A null uid is bound as the text "null" through String.valueOf, so it matches only rows
		// stored under that text.
		Cursor cursor = mDatabase.rawQuery(queryString, new String[]{String.valueOf(uid)});
		int rows_num = cursor.getCount();
		// Go through each row and add its PID to the set
		cursor.moveToFirst();
		for (int i = 0; i < rows_num; i++) {
			response.add(cursor.getInt(0));
			cursor.moveToNext();
		}

		cursor.close();
		this.close();
		return response;

	}
	
	/**
	 * Returns the number of distinct PID groups for this uid and pid, so the result is 0 or 1 even
	 * when duplicate rows exist.
	 */
	public int isShopCommodityFavoriteExists(String uid, long pid){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		

		long result = 0;
		String queryString = String.format("SELECT PID FROM %s WHERE UID=? AND PID=? GROUP BY PID ORDER BY CREATE_DATE DESC;", table_shop_favorite);
		Cursor cursor = mDatabase.rawQuery(queryString, new String[]{String.valueOf(uid), String.valueOf(pid)});
		result = cursor.getCount();

		cursor.close();
		this.close();
		return (int)result;

	}
	
	/**
	 * Deletes all rows for this uid and pid, duplicates included, and returns how many were
	 * removed.
	 */
	public int deleteShopCommodityFavorite(String uid, long pid){
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);		

		int result = mDatabase.delete(table_shop_favorite, "UID=? AND PID=?", new String[]{String.valueOf(uid), String.valueOf(pid)});
		this.close();

		return result;

	}
	
	/**
	 * Shared cleanup after each operation; the null check covers the constructor path where no
	 * handle was ever opened.
	 */
	private void close(){
		if (mDatabase != null && mDatabase.isOpen()){
			mDatabase.close();
		}
	}
	
	/**
	 * Returns a File for the fixed path each time, so every open targets the same database file.
	 */
	private File getDatabase(){
        return new File(dbFilePath);
    }
	
	/**
	 * Checks sqlite_master for a table of this name, using its own open and close of the database.
	 */
	public boolean isTableExists(String tableName){
		boolean exists = false;
		
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);
		
		// count(*) without GROUP BY returns exactly one row, so the getCount check passes and the
		// value read is 0 or 1.
		String sql = "SELECT count(*) FROM sqlite_master WHERE type='table' and name='" + tableName + "';";
		Cursor cursor = mDatabase.rawQuery(sql, null);
		
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			
			if (cursor.getInt(0) == 1)
				exists = true;
		}
		
		cursor.close();
		
		close();
		
		Log.d(TAG, "Table " + tableName + " exists? " + exists);
		
		return exists; 
	}
	
	/**
	 * Runs the same sqlite_master count as the single-argument version, without logging.
	 */
	public boolean isTableExists(Context context, String tableName){
		boolean exists = false;
		
		String sqlCmd = "SELECT count(*) FROM sqlite_master WHERE type='table' and name='" + tableName + "';";
		mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);
		Cursor cursor = mDatabase.rawQuery(sqlCmd, null);
		
		if (cursor.getCount() > 0){
			cursor.moveToFirst();
			
			if (cursor.getInt(0) == 1)
				exists = true;
		}
		
		cursor.close();
		
		close();
		
		return exists; 
	}
	
	/**
	 * Reads the column names from an empty or one-row result and reports whether columnName is
	 * among them; the table must exist or the query throws.
	 */
	public boolean isColumnExists(String columnName, String tableName){
		boolean exists = true;

	    mDatabase = SQLiteDatabase.openOrCreateDatabase(this.getDatabase(), null);
	    
	    // LIMIT 0,1 returns at most one row, but the cursor carries the full column list even when
	    // the table has no rows.
	    String sql = "SELECT * FROM " + tableName + " LIMIT 0,1;";
	    Cursor cursor = mDatabase.rawQuery(sql, null);

	    // getColumnIndex returns -1 for a name that is not in the result, which turns the default
	    // of true into false.
	    if (cursor.getColumnIndex(columnName) < 0)
	        exists = false;
	    
	    Log.d(TAG, "Table " + tableName + " does column:" + columnName + " exist? " + exists);
	    
	    cursor.close();
	    
	    close();
	    
	    return exists; 
	}
	
	
	/**
	 * Maps a notification row by position in the projection shared by the notification queries;
	 * index 0 is request_code and index 10 is create_time.
	 */
	private AGNotificationItem addNotificationItemByCursor(Cursor c)
	{
		AGNotificationItem notificationItem = new AGNotificationItem();
		notificationItem.requestCode = c.getInt(0);
		notificationItem.social_picture = c.getString(1);
		notificationItem.thumb = c.getString(2);
		notificationItem.packageName = c.getString(3);
		notificationItem.params = c.getString(4);
		notificationItem.message = c.getString(5);
		notificationItem.alertTime= c.getLong(6);
		notificationItem.notificationShowType = c.getInt(7);
		// Any nonzero is_click, not only 1, becomes true.
		notificationItem.isClickable = c.getInt(8)==0?false:true;
		notificationItem.contact_info = c.getString(9);
		notificationItem.createTime = c.getLong(10);
		return notificationItem;
	}
	
	/**
	 * Reads the four pair_phone columns in projection order: keycode, name, type, uuid.
	 */
	private AGPairedPhone addPairedPhoneByCursor(Cursor c)
	{
		AGPairedPhone pairedPhone = new AGPairedPhone();
		pairedPhone.keyCodePair = c.getString(0);
		pairedPhone.deviceName = c.getString(1);
		pairedPhone.deviceType = c.getString(2);
		pairedPhone.deviceUUID = c.getString(3);
		return pairedPhone;
	}
	
	/**
	 * Reads has_notify_permission at position 3 of the app projection; any positive value counts
	 * as permitted.
	 */
	private boolean isAppHasPermissionToNotify(Cursor c){
		return c.getInt(3) > 0;
	}
	
	/**
	 * Reads positions 0, 1, 2 and 4; has_notify_permission at position 3 is not copied into the
	 * item.
	 */
	private EvsarixHttpResponseHandler.AppItem addInstalledAppByCursor(Cursor c){
		EvsarixHttpResponseHandler.AppItem item = new EvsarixHttpResponseHandler.AppItem();
		item.packageName = c.getString(0);
		item.iconLocalURL = c.getString(1);
		item.name = c.getString(2);
		item.isAllowToShowNotification = c.getInt(4) > 0;
		return item;
	}
	
	
	/**
	 * Shared by the favorite and watched queries, whose projections list the same 21 columns in
	 * the same order.
	 */
	private EvsarixHttpResponseHandler.VideoItem addVideoByCursor(Cursor c){
		EvsarixHttpResponseHandler.VideoItem item = new EvsarixHttpResponseHandler.VideoItem();
		// Position 0 is the table's row id and is skipped; the item's ID comes from video_id.
		item.ID = c.getString(1);
		item.title = c.getString(2); 
		item.description = c.getString(3); 
		item.sourceID = c.getString(4);
		item.duration = c.getString(5);
		item.uploader = c.getString(6);
		item.thumbnailURL = c.getString(7);
		item.channelID = c.getString(8);
		item.definition = c.getString(9);
		item.vendorType = c.getInt(10);
		item.liveStreaming = c.getInt(11);
		item.customThumbnailURL = c.getString(12);
		item.sequence = c.getString(13);
		item.isFavorited = c.getInt(14);
		item.watchedAt = c.getInt(15);
		item.recordedAt = c.getString(16);
		item.createdAt = c.getString(17);
		item.updatedAt = c.getString(18);
		item.watchedCount = c.getString(19);
		item.playlistsCount = c.getString(20);
		
		return item;
	}
	
	/**
	 * Skips position 0, the row id, and position 5, channel_type; ID comes from channel_id.
	 */
	private EvsarixHttpResponseHandler.ChannelItem addChannelByCursor(Cursor c){
		EvsarixHttpResponseHandler.ChannelItem item = new EvsarixHttpResponseHandler.ChannelItem();
		item.ID = c.getString(1);
		item.title = c.getString(2);
		item.description = c.getString(3);
		item.num = c.getInt(4);
		item.ownerType = c.getInt(6);
		item.thumbnailURL = c.getString(7);
		item.bannerURL=c.getString(8);
		item.playlistsCount = c.getString(9);
		item.isFollow = c.getInt(10);
		item.createdAt = c.getString(11);
		item.updatedAt = c.getString(12);
		
		return item;
	}

	/**
	 * Maps the eight announcement columns in projection order; starttime and expiretime are read
	 * as int to match the ten-digit hour stamps.
	 */
	private EvsarixHttpResponseHandler.AnnouncementItem getRecord(Cursor c) {

        EvsarixHttpResponseHandler.AnnouncementItem announcementItem = new EvsarixHttpResponseHandler.AnnouncementItem();

		announcementItem.id =c.getInt(0);
		announcementItem.title = c.getString(1);
		announcementItem.post_url = c.getString(2);
		announcementItem.start_at = c.getInt(3);
		announcementItem.isReaded = c.getInt(4);
		announcementItem.content_url=c.getString(5);
		announcementItem.app_post_url=c.getString(6);
		announcementItem.expire_at=c.getInt(7);

		return announcementItem;
	}
}
