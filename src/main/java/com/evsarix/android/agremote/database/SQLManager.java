/*
 * Stores paired remote devices in one SQLite table kept in a file under external storage. Every
 * row operation opens its own connection and closes it before returning. Construction creates the
 * folder and an empty database file when needed, then creates the table and adds any absent
 * columns, so later rows can carry connection type, Bluetooth address, Wi-Fi address and product.
 * Wi-Fi rows are matched by pair key code or Wi-Fi address and Bluetooth rows by Bluetooth
 * address. Reads turn cursor rows into PairedPhone objects.
 */
package com.evsarix.android.agremote.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.evsarix.android.agremote.utils.PairedPhone;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class SQLManager {
    public static final String TABLE_PAIR_PHONE = "table_pair_phone";

    public static final String COLUMN_WIFI_ADDRESS = "COLUMN_WIFI_ADDRESS";
    public static final String COLUMN_BLUETOOTH_ADDRESS = "BLUETOOTH_ADDRESS";
    public static final String COLUMN_PRODUCT_DEVICE = "COLUMN_PRODUCT_DEVICE";

    public static final String COLUMN_CONNECT_TYPE = "CONNECT_TYPE";

    public static final String COLUMN_PAIR_KEYCODE = "pair_keycode";
    public static final String COLUMN_DEVICE_NAME = "device_name";

    public static final String COLUMN_TYPE_TEXT = "TEXT";
    public static final String COLUMN_TYPE_INTEGER = "INTEGER";

    /**
     * Resolved once when the class loads, so the file is always "<external
     * storage>/.remote/remote.db" for the life of the process.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static final String DB_FOLDER_PATH = BASE_PATH + "/.remote";
    private static final String DB_FILE_PATH = DB_FOLDER_PATH + "/remote.db";

    public static final String ORDER_BY_ASC = "ASC";
    public static final String ORDER_BY_DESC = "DESC";

    /**
     * These values are written to the CONNECT_TYPE column: Bluetooth inserts store 1 and Wi-Fi
     * inserts store 0, and getPairedBTDevice selects rows equal to 1.
     */
    public static final int CONNECT_TYPE_BT = 1;
    public static final int CONNECT_TYPE_WIFI = 0;

    private final String TAG = "SQLManager";
    /**
     * Used only by the schema helpers, which each reassign it, run one statement and close it; the
     * row methods use local connections instead.
     */
    private SQLiteDatabase mDatabase;
    
    public SQLManager() {
        File file = new File(DB_FILE_PATH);
        // A zero-length file is treated like a missing one, because SQLite has not yet written a
        // header into it.
        if(!file.exists() || 0 == file.length()) {
            try {
                File f = new File(DB_FOLDER_PATH);
                f.mkdirs();
                file = new File(DB_FILE_PATH);
                file.createNewFile();
                // Opening and closing at once turns the empty file into a valid SQLite database;
                // an IOException is only printed and the schema step still runs.
                SQLiteDatabase.openOrCreateDatabase(DB_FILE_PATH, null).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs on every construction, which is safe because each schema step first checks whether
        // it is needed.
        updateAllTableAsLatest();
    }
    
    public void updateAllTableAsLatest() {
        Log.d(TAG, "updateAllTable");
        // The table must exist before the column checks, because isColumnExists selects from it
        // and would fail on a missing table.
        if(!isTableExists(TABLE_PAIR_PHONE)) {
            Log.d(TAG, "Table not exist, we need to create table");
            createDataBase();
        }
        close();
        update_database_0_0_1();
    }
    
    /**
     * Each column is added only when absent, so repeated runs change nothing; rows that existed
     * before a column was added hold NULL in it.
     */
    private void update_database_0_0_1() {
        if(!isColumnExists(COLUMN_CONNECT_TYPE, TABLE_PAIR_PHONE)) {
            addColumnForTable(COLUMN_CONNECT_TYPE, TABLE_PAIR_PHONE, COLUMN_TYPE_INTEGER);
        }
        if(!isColumnExists(COLUMN_BLUETOOTH_ADDRESS, TABLE_PAIR_PHONE)) {
            addColumnForTable(COLUMN_BLUETOOTH_ADDRESS, TABLE_PAIR_PHONE, COLUMN_TYPE_TEXT);
        }
        if(!isColumnExists(COLUMN_WIFI_ADDRESS, TABLE_PAIR_PHONE)) {
            addColumnForTable(COLUMN_WIFI_ADDRESS, TABLE_PAIR_PHONE, COLUMN_TYPE_TEXT);
        }
        if(!isColumnExists(COLUMN_PRODUCT_DEVICE, TABLE_PAIR_PHONE)) {
            addColumnForTable(COLUMN_PRODUCT_DEVICE, TABLE_PAIR_PHONE, COLUMN_TYPE_TEXT);
        }
    }
    
    public void insertNewPairPhoneCode(String device_name, String pair_keycode, String device_type
            , String device_uuid, int iconNumber) {
        // The icon number is concatenated into the SQL as a quoted literal and CONNECT_TYPE is
        // fixed to the Wi-Fi value 0; the other four values are bound to the placeholders in
        // order.
        String sqlCmd = "INSERT INTO " + TABLE_PAIR_PHONE + "(pair_keycode, device_name, device_type, device_uuid, icon_number, CONNECT_TYPE) VALUES(?,?,?,?,'" + iconNumber + "',"
                + CONNECT_TYPE_WIFI + ")";
        SQLiteDatabase database = null;
        try {
        	database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
            // A null key code, type or uuid is passed through String.valueOf and stored as the
            // text "null". A second row with the same key code and name breaks the primary key,
            // and the resulting SQLiteConstraintException is only printed.
            database.execSQL(sqlCmd, new Object[]{String.valueOf(pair_keycode), device_name, String.valueOf(device_type),
                    String.valueOf(device_uuid)});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        // Other exceptions propagate to the caller before this point is reached.
        if(database != null) {
	        database.close();
        }
    }
    
    public void updatePairedDeviceNameForWifiDevice(String device_name, String pair_keycode) {
        // Renames every row with this key code; since the key is (pair_keycode, device_name), one
        // key code can match several rows.
        String sqlCmd = "UPDATE " + TABLE_PAIR_PHONE + " SET device_name=?" 
                + " WHERE " + COLUMN_PAIR_KEYCODE + "=?";
        SQLiteDatabase database = null;
        try {
        	database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
            database.execSQL(sqlCmd, new Object[]{device_name, String.valueOf(pair_keycode)});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        if(database != null) {
	        database.close();
        }
    }
    
    public void removePairedPhoneByWifiDevice(String pair_wifi_address) {
        Log.d(TAG, "removePairedPhoneByWifiDevice");
        SQLiteDatabase database = null;
        try {
        	database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
        	// Deletes every row whose Wi-Fi address equals the argument; a null argument is bound
        	// as the text "null".
        	database.delete(TABLE_PAIR_PHONE, COLUMN_WIFI_ADDRESS + "=?", new String[]{String.valueOf(pair_wifi_address)});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        if(database != null) {
	        database.close();
        }
    }
    
    public void removePairedPhoneByKeyCode(String pair_keycode) {
        Log.d(TAG, "removePairedPhoneByKeyCode");
        // No exception is caught here, so a failed open or delete propagates to the caller.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
        database.delete(TABLE_PAIR_PHONE, COLUMN_PAIR_KEYCODE + "=?", new String[]{String.valueOf(pair_keycode)});
        database.close();
    }
    
    public void removePairedPhoneByBTDevice(String pair_bluetooth_address) {
        Log.d(TAG, "removePairedPhoneByBTDevice");
        SQLiteDatabase database = null;
        try {
        	database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
        	database.delete(TABLE_PAIR_PHONE, COLUMN_BLUETOOTH_ADDRESS + "=?", new String[]{String.valueOf(pair_bluetooth_address)});
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        }
        if(database != null) {
	        database.close();
        }
    }

    public boolean isPairedCodeExist(String pair_keycode) {
    	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
        boolean isExist = false;
        Cursor cursor = db.query(TABLE_PAIR_PHONE, 
                new String[]
                        {"pair_keycode","device_name","device_type","device_uuid","icon_number"},
                        "pair_keycode=?", new String[]{String.valueOf(pair_keycode)}, null, null, null, null);
        // The row count alone decides the result; one or more matching rows returns true.
        if(cursor.getCount() > 0) {
            isExist = true;
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
        return isExist;
    }

    public boolean checkIPAddressExist(String ip_address) {
    	SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
        boolean isExist = false;
        Cursor cursor = db.query(TABLE_PAIR_PHONE, 
                new String[]{"pair_keycode","device_name","device_type","device_uuid","icon_number",
        		COLUMN_CONNECT_TYPE, COLUMN_BLUETOOTH_ADDRESS, COLUMN_WIFI_ADDRESS, COLUMN_PRODUCT_DEVICE}, 
                        COLUMN_WIFI_ADDRESS + "=?", new String[]{String.valueOf(ip_address)}, null, null, null, null);
        if(cursor.getCount() > 0) {
            isExist = true;
            cursor.moveToFirst();
        }
        cursor.close();
        db.close();
        return isExist;
    }

    public PairedPhone[] getAllPairedPhones() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
        Cursor cursor = db.query(TABLE_PAIR_PHONE, 
                new String[]{"pair_keycode","device_name","device_type","device_uuid","icon_number",
        		COLUMN_CONNECT_TYPE, COLUMN_BLUETOOTH_ADDRESS, COLUMN_WIFI_ADDRESS, COLUMN_PRODUCT_DEVICE}, 
                                null, null, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getCount();
        cursor.moveToFirst();
		// The array is sized to the row count, so an empty table yields a zero-length array rather
		// than null.
		PairedPhone[] pairedPhones = new PairedPhone[count];

        if(count > 0) {
            cursor.moveToFirst();
            // Each row is stored at its cursor position, so element i is row i; after the last row
            // moveToNext sets the position to getCount and the loop stops.
            while(cursor.getPosition() < cursor.getCount()) {
                PairedPhone pairedPhone = addPairedPhoneByCursor(cursor);
                pairedPhones[cursor.getPosition()] = pairedPhone;
                cursor.moveToNext();
            }
        }
        cursor.close();
        db.close();
        return pairedPhones;
    }
    
    /**
     * The indices 0 to 8 follow the projection order used in getAllPairedPhones, so both lists
     * must change together.
     */
    private PairedPhone addPairedPhoneByCursor(Cursor cursor) {
        PairedPhone pairedPhone = new PairedPhone();
        pairedPhone.keyCodePair = cursor.getString(0);
        pairedPhone.deviceName = cursor.getString(1);
        pairedPhone.deviceType = cursor.getString(2);
        pairedPhone.deviceUUID = cursor.getString(3);
        pairedPhone.iconNumber = cursor.getInt(4);

        pairedPhone.connectType = cursor.getInt(5);
        pairedPhone.deviceBTAddress = cursor.getString(6);
        pairedPhone.deviceWifiAddress = cursor.getString(7);
        pairedPhone.deviceProduct = cursor.getString(8);

        return pairedPhone;
    }

    /**
     * The slash is doubled first so the slashes added by later replacements are not doubled again;
     * for example "a'b%" becomes "a''b/%".
     */
    public static String sqliteEscape(String keyWord){
        keyWord = keyWord.replace("/", "//");
        keyWord = keyWord.replace("'", "''");
        keyWord = keyWord.replace("[", "/[");
        keyWord = keyWord.replace("]", "/]");
        keyWord = keyWord.replace("%", "/%");
        keyWord = keyWord.replace("&","/&");
        keyWord = keyWord.replace("(", "/(");
        keyWord = keyWord.replace(")", "/)");
        return keyWord;
    }
    
    /**
     * Creates the base columns only; connection type, Bluetooth address, Wi-Fi address and product
     * are added by update_database_0_0_1. The composite key lets one key code appear under
     * different device names.
     */
    private static final String sqlCreatePairPhoneTable = "CREATE TABLE IF NOT EXISTS " +
            "table_pair_phone " + "(" +
            "pair_keycode text\u3000NOT NULL," +
            "device_name text NOT NULL," +
            "device_type text," +
            "device_uuid text," +
            "icon_number integer," +
            "constraint pk_table_pair_phone primary key (pair_keycode,device_name)" +
            ")";

    /**
     * create DB
     */
    public void createDataBase() {
        mDatabase = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
        // IF NOT EXISTS makes a repeated call harmless.
        mDatabase.execSQL(sqlCreatePairPhoneTable);
        close();
    }
    
    private void close() {
    	// The isOpen check makes a second call, or a call before any open, do nothing.
    	if(mDatabase != null && mDatabase.isOpen()) {
    		mDatabase.close();
    	}
    }

    /**
     * check if table exist
     *
     * @param tableName
     * @return boolean
     *          true: table exists
     *          false: table is not exist
     */
    public boolean isTableExists(String tableName) {
        boolean isExist = false;
        mDatabase = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
        // count(*) always returns exactly one row, holding 1 when a table of this name exists and
        // 0 otherwise.
        String sql =  "SELECT count(*) FROM sqlite_master WHERE type='table' and name='"+ tableName +"';";
        Cursor cursor = mDatabase.rawQuery(sql, null);
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
            int i = cursor.getInt(0);
            if(1 == i) {
                isExist = true;
            }
        }
        cursor.close();
        close();
        Log.d(TAG, "Table "+tableName+" exists? "+isExist);
        return isExist;
    }

    /**
     * check the Column exit orn ot in t he given table
     *
     * @param columnName
     * @param tableName
     * @return false: not exit; true: exit
     */
    public boolean isColumnExists(String columnName, String tableName) {
    	String sql = null;
    	boolean isExit = true;
        mDatabase = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
        // LIMIT 0,1 reads at most one row; the cursor still reports the column names on an empty
        // table, so the lookup works with no rows.
        sql = "SELECT * FROM "+tableName+" LIMIT 0,1;";
        Cursor cursor = mDatabase.rawQuery(sql, null);
        int index = cursor.getColumnIndex(columnName);
        // getColumnIndex returns -1 for an unknown column name.
        if(index < 0) {
        	isExit = false;
        }
        cursor.close();
        close();
        Log.d(TAG, "Table "+tableName+" does column:" + columnName+" exist? "+isExit);
        return isExit;
    }

    public void addColumnForTable(String columnName, String tableName, String columnType) {
        // For example, the call for the connection type column builds "ALTER TABLE
        // table_pair_phone ADD CONNECT_TYPE INTEGER".
        String sqlCmd = "ALTER TABLE " + tableName + " ADD " + columnName + " " + columnType;
    	mDatabase = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
    	mDatabase.execSQL(sqlCmd);
    	close();
    }

    private File getDatabase() {
        // Returns a new File for the same fixed path on each call.
        return new File(DB_FILE_PATH);
    }

    public PairedPhone[] getPairedBTDevice() {
        Log.i(TAG, "getPairedBTDevice");
        ArrayList<PairedPhone> resultList = new ArrayList<PairedPhone>();
        String searchString = "SELECT CONNECT_TYPE,DEVICE_NAME,BLUETOOTH_ADDRESS FROM %s WHERE %s=%d;";
        // Produces "SELECT CONNECT_TYPE,DEVICE_NAME,BLUETOOTH_ADDRESS FROM table_pair_phone WHERE
        // CONNECT_TYPE=1;"; Locale.US keeps the %d digits in ASCII.
        String formatCmd = String.format(Locale.US, searchString, 
                TABLE_PAIR_PHONE, COLUMN_CONNECT_TYPE, CONNECT_TYPE_BT);
        Log.d(TAG, "formatCmd : "+formatCmd);
        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
            Cursor cursor = database.rawQuery(formatCmd, null);
            // With no rows, the list stays empty and the method returns a zero-length array.
            if (cursor.getCount() != 0) {
            	resultList = new ArrayList<PairedPhone>();
                cursor.moveToFirst();
                do {
                    PairedPhone pairedPhone = new PairedPhone();
                    pairedPhone.connectType = cursor.getInt(0);
                    pairedPhone.deviceName = cursor.getString(1);
                    pairedPhone.deviceBTAddress = cursor.getString(2);
                    
                    Log.d(TAG, "pairedPhone.connectType : " +pairedPhone.connectType);
                    Log.d(TAG, "pairedPhone.deviceName : " +pairedPhone.deviceName);
                    Log.d(TAG, "pairedPhone.deviceAddress : " +pairedPhone.deviceBTAddress);
                    Log.i(TAG, "-------------------------");

                    resultList.add(pairedPhone);
                } while (cursor.moveToNext());
            }
            Log.d(TAG, "resultList.size : " +resultList.size());
            Log.i(TAG, "-------------------------");
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(database != null) {
                database.close();
            }
        }
        return resultList.toArray(new PairedPhone[resultList.size()]);
    }
    
    public void insertNewBTDevice(String device_name, String device_bluetooth_address, String device_product) {
        Log.i(TAG, "insertNewBTDevice");
        SQLiteDatabase database = null;
        String CMDformat = "INSERT INTO %s (%s,%s,%s,%s) VALUES (%d,?,?,?);";
        // Produces "INSERT INTO table_pair_phone
        // (CONNECT_TYPE,device_name,BLUETOOTH_ADDRESS,COLUMN_PRODUCT_DEVICE) VALUES (1,?,?,?);";
        // the three bound values follow that column order.
        String formatCmd = String.format(Locale.US, CMDformat, TABLE_PAIR_PHONE, COLUMN_CONNECT_TYPE, 
                COLUMN_DEVICE_NAME, COLUMN_BLUETOOTH_ADDRESS, COLUMN_PRODUCT_DEVICE, 
                CONNECT_TYPE_BT);
        try {
            database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
            database.execSQL(formatCmd, new Object[]{device_name, String.valueOf(device_bluetooth_address),
                    String.valueOf(device_product)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(database != null) {
                database.close();
            }
        }
    }
    
    public void updateInfoForBTDevice(String device_bluetooth_address, String new_name) {
        Log.i(TAG, "updateBTDevice");
        SQLiteDatabase database = null;
        String CMDformat = "UPDATE %s SET %s=?" 
                + " WHERE %s=?;";
        // Only %s is used, so no locale is needed; every row with this Bluetooth address gets the
        // new name.
        String formatCmd = String.format(CMDformat, TABLE_PAIR_PHONE, 
                COLUMN_DEVICE_NAME, 
                COLUMN_BLUETOOTH_ADDRESS);
        try {
            database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
            database.execSQL(formatCmd, new Object[]{new_name, String.valueOf(device_bluetooth_address)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(database != null) {
                database.close();
            }
        }
    }
    
    public void insertNewWifiDevice(String device_name, String device_ip_address, String pairKeyCode, String device_product) {
        Log.i(TAG, "insertNewBTDevice");
        SQLiteDatabase database = null;
        String CMDformat = "INSERT INTO %s (%s,%s,%s,%s,%s) VALUES (%d,?,?,?,?);";
        // Stores connection type 0 with the IP address in the Wi-Fi address column and the key
        // code in pair_keycode, bound in column order.
        String formatCmd = String.format(Locale.US, CMDformat, TABLE_PAIR_PHONE, COLUMN_CONNECT_TYPE, 
                COLUMN_DEVICE_NAME, COLUMN_WIFI_ADDRESS, COLUMN_PAIR_KEYCODE, COLUMN_PRODUCT_DEVICE, 
                CONNECT_TYPE_WIFI);
        try {
            database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
            database.execSQL(formatCmd, new Object[]{device_name, String.valueOf(device_ip_address), String.valueOf(pairKeyCode),
                    String.valueOf(device_product)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(database != null) {
                database.close();
            }
        }
    }
    
    public void updateInfoForWifiDevice(String new_name, String pair_keycode, String ip_address) {
        Log.i(TAG, "updateBTDevice");
        SQLiteDatabase database = null;
        String CMDformat = "UPDATE %s SET %s=?, %s=?"
                + " WHERE %s=?;";
        // Rows are matched by Wi-Fi address and both name and key code are replaced. A change that
        // collides with the (pair_keycode, device_name) key raises an exception, which is printed.
        String formatCmd = String.format(CMDformat, TABLE_PAIR_PHONE, 
                COLUMN_DEVICE_NAME, 
                COLUMN_PAIR_KEYCODE, 
                COLUMN_WIFI_ADDRESS);
        try {
            database = SQLiteDatabase.openOrCreateDatabase(getDatabase(), null);
            database.execSQL(formatCmd, new Object[]{new_name, String.valueOf(pair_keycode), String.valueOf(ip_address)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(database != null) {
                database.close();
            }
        }
    }
}
