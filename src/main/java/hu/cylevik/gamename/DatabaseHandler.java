/*
 * Copies a prebuilt SQLite database from the app assets into the app's databases folder and reads
 * name records from it. createDataBase first tries to open the file. If that fails, it lets
 * SQLiteOpenHelper create an empty file, closes it, and overwrites it with the asset bytes.
 * Opening an existing file also runs onUpgrade when its stored version is lower than
 * DATABASE_VERSION. Each query method opens its own read-only connection to the same path, builds
 * SQL text with an optional condition from the caller, maps cursor rows into objects, and closes
 * everything before returning, so createDataBase has to run first.
 */
package hu.cylevik.gamename;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Absolute folder path. Every open in this class joins it with DATABASE_NAME rather than
     * asking the helper for the path.
     */
    private static String DATABASE_PATH = Environment.getDataDirectory().toString() + "/data/hu.cylevik.gamename/databases/";
    private static final String DATABASE_NAME="gamename.db";
    /**
     * Compared with the file's stored user_version by checkDataBase and checkDataBaseVersion; a
     * lower stored value counts as needing an upgrade.
     */
    private static final int DATABASE_VERSION=1;
    /**
     * Set only by openDataBase and released by close(); the query methods open their own
     * connections instead.
     */
    private SQLiteDatabase myDataBase;
    private Context myContext;

    /**
     * Constructor Takes and keeps a reference of the passed context in order to access to the application assets
     * and resources.
     * @param context
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        myContext = context;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws Exception{

        // The file counts as present when it opens read-write, and this check also upgrades it as
        // a side effect.
        boolean dbExist = checkDataBase();

        if(dbExist){
            //do nothing - database already exist
        }else{
            //By calling this method and empty database will be created into the default system path
            //of your application so we are going to be able to overwrite that database with our database.
            try {
                // Makes the helper create the file, which runs onCreate to stamp the version.
                // Closing it before copyDataBase means no open connection holds the file while it
                // is overwritten.
                this.getReadableDatabase();
                this.close();
            }
            catch(Exception e){
                // Failures are rethrown as Error, which a catch (Exception) around createDataBase
                // does not intercept.
                throw new Error("Error creating database:" + e.toString());
            }
            try {
                copyDataBase();
            }
            catch(Exception e) {
                throw new Error("Erron in Copy-database:" + e.toString());
            }
        }

    }

    /**
     * Returns 0 when the file opens and is current, 1 when it opens with a lower stored version
     * (for example stored 0 against 1), and 2 when opening throws.
     */
    public int checkDataBaseVersion(){
        SQLiteDatabase checkDB = null;
        int vrs = 2; // not upgradeable
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            // Reset to 0 just before opening, so only a successful open can produce 0 or 1; any
            // exception falls to 2.
            vrs = 0;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

            if (checkDB.getVersion() < DATABASE_VERSION) {
                vrs = 1; // upgradeable
            }
        }
        catch (Exception e) {
            vrs = 2;
        }
        // checkDB stays null when openDatabase threw, so there is nothing to close.
        if (checkDB != null)
            checkDB.close();
        return vrs;
    }

    /**
     * Check if the database already exist
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // Only SQLiteException is caught; other exceptions propagate to createDataBase.
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DATABASE_PATH + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
            int db_version = checkDB.getVersion();
            // Upgrades on this connection before closing it. For example, stored version 0 leads
            // to onUpgrade(db, 0, 1), which sets the version to 1.
            if (db_version<DATABASE_VERSION) {
                onUpgrade(checkDB, db_version, DATABASE_VERSION);
            }
        } catch (SQLiteException e) {
            //do nothing - database does't exist
        }
        if (checkDB != null)
            checkDB.close();

        // Closing does not null the reference, so non-null here means openDatabase succeeded.
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     */
    private void copyDataBase() throws IOException{
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
        // Path to the just created empty db
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // Copies in 1024-byte chunks until read returns -1. Each write uses the actual count, so a
        // final 300-byte read writes 300 bytes, not 1024.
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Keeps a read-write connection in myDataBase until close(); throws SQLException if the file
     * is absent.
     */
    public void openDataBase() throws SQLException{
        //Open the database
        String myPath = DATABASE_PATH + DATABASE_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
    public synchronized void close() {
        // openDataBase may never have run, so myDataBase can be null.
        if(myDataBase != null)
            myDataBase.close();
        super.close();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // Only sets the version and creates no tables, because copyDataBase replaces the file
            // right after creation.
            db.setVersion(DATABASE_VERSION);
        }
        catch (Exception ex) {
            Log.e("GNDB error",ex.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            Log.i("GNDB info", "Upgrading database");
            // Only a start version of 0 is handled. Exceptions are logged, not rethrown, so a
            // failed step leaves the stored version unchanged.
            if (oldVersion == 0) {
                updateDB_0_to_1(db);
            }
        }
        catch (Exception ex) {
            Log.e("GNDB upgrade error",ex.getMessage());
        }

    }

    /**
     * Sets user_version to 1 without changing any schema; returns false and logs if that throws.
     */
    public boolean updateDB_0_to_1(SQLiteDatabase db) {
        try {
            db.setVersion(1);
            return true;
        }
        catch (Exception e) {
            Log.e("GNDB upgrade 0to1",e.getMessage());
            return false;
        }
    }

    /**
     * Returns active, non-special namegenre rows in id order. A non-empty where is appended
     * verbatim as an extra AND term, e.g. "nameorder=1" gives "... (special=0)  AND (nameorder=1)
     * ORDER BY id". An empty string adds nothing, and null fails at length().
     */
    public List<Namegenre> getNamegenre(String where) {
        List<Namegenre> result=new ArrayList<Namegenre>();
        String query= "select id,namegenre_en,comment_en,nameorder,special,surnames,malenames,femalenames ";
        query += " FROM namegenre ";
        query += " WHERE (active=1) and (special=0) ";
        if (where.length()>0) {
            query += " AND (" + where + ")";
        }
        query += " ORDER BY id";
        // A fresh read-only connection per call, independent of myDataBase and closed before
        // returning.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(query,null);

        // moveToFirst is false for no rows, so an empty result returns an empty list.
        if (cursor.moveToFirst()) {
            do {
                // Column indexes follow the order of the select list above.
                int id=cursor.getInt(0);
                String namegenre_en=cursor.getString(1);
                String comment_en=cursor.getString(2);
                int nameorder=cursor.getInt(3);
                int special=cursor.getInt(4);
                int surnames=cursor.getInt(5);
                int malenames=cursor.getInt(6);
                int femalenames=cursor.getInt(7);
                result.add(new Namegenre(
                        id,namegenre_en,comment_en,nameorder,special,surnames,malenames,femalenames));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }
    /**
     * Lists gamename ids in ascending order, with the same optional where rule as getNamegenre.
     */
    public List<Integer> getIds(String where) {
        List<Integer> result=new ArrayList<>();
        String query= "select id";
        query += " FROM gamename ";
        // Rows with id 0 or below are never returned by this method or by getNames.
        query += " WHERE (id > 0) ";
        if (where.length()>0) {
            query += " AND (" + where + ")";
        }
        query += " ORDER BY id";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(query,null);

        if (cursor.moveToFirst()) {
            do {
                int id=cursor.getInt(0);
                result.add(id);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }

    /**
     * Same filter and ordering as getIds, but builds a full Gamename for each row.
     */
    public List<Gamename> getNames(String where) {
        List<Gamename> result=new ArrayList<Gamename>();
        String query= "select id,nev,namegenre_id,gender,nametype,special ";
        query += " FROM gamename ";
        query += " WHERE (id > 0) ";
        if (where.length()>0) {
            query += " AND (" + where + ")";
        }
        query += " ORDER BY id";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(query,null);

        if (cursor.moveToFirst()) {
            do {
                int id=cursor.getInt(0);
                String nev=cursor.getString(1);
                int namegenre_id=cursor.getInt(2);
                int gender=cursor.getInt(3);
                int nametype=cursor.getInt(4);
                int special=cursor.getInt(5);
                result.add(new Gamename(
                        id,nev,namegenre_id,gender,nametype,special));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return result;
    }
    /**
     * Returns the row whose id equals myid, or null when none matches. Only the first matching row
     * is read.
     */
    public Gamename getName(int myid) {
        Gamename result=null;
        String query= "select id,nev,namegenre_id,gender,nametype,special ";
        query += " FROM gamename ";
        // myid is an int, so the concatenated condition holds only digits and an optional minus
        // sign.
        query += " WHERE (id =" + myid +")";
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery(query,null);

        if (cursor.moveToFirst()) {
            int id=cursor.getInt(0);
            String nev=cursor.getString(1);
            int namegenre_id=cursor.getInt(2);
            int gender=cursor.getInt(3);
            int nametype=cursor.getInt(4);
            int special=cursor.getInt(5);
            result=new Gamename(
                    id,nev,namegenre_id,gender,nametype,special);
        }
        cursor.close();
        db.close();
        return result;
    }
}
