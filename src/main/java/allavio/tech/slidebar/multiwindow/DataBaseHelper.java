package allavio.tech.slidebar.multiwindow;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt sidebar.db from assets and copies it into the app's databases directory.
 * Settings tables are each read and updated as a single row with id = 1.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	// The Android's default system path of your application database.
	private static String DB_PATH;

	private static String DB_NAME = "sidebar.db";

	private SQLiteDatabase myDataBase;

	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DataBaseHelper(Context context) {

		// Raising the version number makes onUpgrade copy the asset over the existing file.
		super(context, DB_NAME, null, 10);
		this.myContext = context;

		// The Android's default system path of your application database.

		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

		Log.e("Path 1", DB_PATH);

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */

	public void createDataBase() throws IOException {

		// Existence is tested by opening the file read-write. Any SQLiteException counts as
		// absent.
		boolean dbExist = checkDataBase();

		if (dbExist) {

			// do nothing - database already exist
		} else {
			// This creates the databases directory and an empty file, so the FileOutputStream in
			// copyDataBase has a path to write to. The copy then overwrites that file.
			this.getReadableDatabase();

			try {

				copyDataBase();

			} catch (IOException e) {

				// A failed copy surfaces as an Error, not an IOException.
				throw new Error("Error copying database");

			}
		}

	}
	
	/**
	 * Check if the database already exist to avoid re-copying the file each time
	 * you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {

			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		// True only when the open succeeded; that handle is closed before returning.
		return checkDB != null;
	}
	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream

		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream. With a 1024-byte buffer, a 5000-byte asset is written
		// as four full chunks plus one of 904 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		myOutput.close();
		myInput.close();

	}
	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// The accessor methods below use getWritableDatabase, not this read-only handle.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);

	}

	@Override
	public synchronized void close() {

		// myDataBase is null if openDataBase was never called.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Left empty because the schema and rows come from the copied asset.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {

		// Recopying replaces the whole file, so favourites and settings revert to the asset's
		// contents. Copy errors are only printed.
		if (newversion > oldversion) {
			try {
				copyDataBase();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// Insert Package name
	public boolean Insertpackage(String _package) {
		SQLiteDatabase myDatabase = this.getWritableDatabase();
		String strSQL = "insert into favapp(package) values(?)";
		// The package is bound as an argument. Duplicate packages are not checked here.
		myDatabase.execSQL(strSQL, new Object[] { _package });
		return true;
	}

	// Delete Package name
	public boolean Deletepackage(String _package) {
		SQLiteDatabase myDatabase = this.getWritableDatabase();
		// Removes every row holding this package.
		String strSQL = "delete from favapp where package =?";
		myDatabase.execSQL(strSQL, new Object[] { _package });
		return true;
	}

	// Get Package name
	public Cursor getPackages() {
		SQLiteDatabase db = this.getWritableDatabase();

		// Callers read the package name from column 1.
		Cursor res = db.rawQuery("select * from favapp", null);
		return res;

	}

	// Insert Contact
	public boolean InsertContact(String name, String num, String photo) {
		SQLiteDatabase myDatabase = this.getWritableDatabase();
		String strSQL = "insert into favcontact(name,num,photo) values(?,?,?)";
		myDatabase.execSQL(strSQL, new Object[] { name, num, photo });
		return true;
	}
	
	// Delete Contact
	public boolean DeleteContact(String num) {
		SQLiteDatabase myDatabase = this.getWritableDatabase();
		// Removes every contact sharing this number.
		String strSQL = "delete from favcontact where num =?";
		myDatabase.execSQL(strSQL, new Object[] { num });
		return true;
	}
	// Get Contact
	public Cursor getContact() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery("select * from favcontact", null);
		return res;
	}
	// Update Y
	public boolean updatePosY(String posy) {
		SQLiteDatabase myDatabase = this.getWritableDatabase();
		// Only the row with id 1 is updated. If that row is missing, nothing changes.
		String strSQL = "update posy set posy= ? where id = 1";
		myDatabase.execSQL(strSQL, new Object[] { posy });
		return true;
	}

	// Get Y
	public Cursor getPosY() {
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor res = db.rawQuery("select * from posy", null);
		return res;
	}
	// Update Option
		public boolean updateOption(String type) {
			SQLiteDatabase myDatabase = this.getWritableDatabase();
			String strSQL = "update oppselect set type= ? where id = 1";
			myDatabase.execSQL(strSQL, new Object[] { type });
			return true;
		}

		// Get Option
		public Cursor getOption() {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor res = db.rawQuery("select * from oppselect", null);
			return res;
		}
		// Update Side
		public boolean updateSide(String side) {
			SQLiteDatabase myDatabase = this.getWritableDatabase();
			String strSQL = "update side set side= ? where id = 1";
			myDatabase.execSQL(strSQL, new Object[] { side });
			return true;
		}

		// Get Side
		public Cursor getSide() {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor res = db.rawQuery("select * from side", null);
			return res;
		}
		// Update start option
		public boolean updateStartopp(String opp) {
			SQLiteDatabase myDatabase = this.getWritableDatabase();
			String strSQL = "update startopp set sel= ? where id = 1";
			myDatabase.execSQL(strSQL, new Object[] { opp });
			return true;
		}

		// Get start option
		public Cursor getStartopp() {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor res = db.rawQuery("select * from startopp", null);
			return res;
		}
		// Update Blur or Transparent
		public boolean updateBlurorTrans(String bort) {
			SQLiteDatabase myDatabase = this.getWritableDatabase();
			String strSQL = "update blurortrans set bort= ? where id = 1";
			myDatabase.execSQL(strSQL, new Object[] { bort });
			return true;
		}

		// Get Blur or Transparent
		public Cursor getBlurorTrans() {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor res = db.rawQuery("select * from blurortrans", null);
			return res;
		}
		// Update color
		public boolean updateColor(String color, String name) {
			SQLiteDatabase myDatabase = this.getWritableDatabase();
			String strSQL = "update color set color= ?,name=? where id = 1";
			myDatabase.execSQL(strSQL, new Object[] { color, name });
			return true;
		}

		// Get color
		public Cursor getColor() {
			SQLiteDatabase db = this.getWritableDatabase();
			// ContactAdapter takes the color string from column 1 of the last row.
			Cursor res = db.rawQuery("select * from color", null);
			return res;
		}
		// Update slideoricon
		public boolean updateSlideIcon(String dis) {
			SQLiteDatabase myDatabase = this.getWritableDatabase();
			String strSQL = "update slideoricon set dis= ? where id = 1";
			myDatabase.execSQL(strSQL, new Object[] { dis });
			return true;
		}

		// Get slideoricon
		public Cursor getSlideIcon() {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor res = db.rawQuery("select * from slideoricon", null);
			return res;
		}
		// Update firsttime
		public boolean updateFirstTime(String first) {
			SQLiteDatabase myDatabase = this.getWritableDatabase();
			String strSQL = "update firsttime set first= ? where id = 1";
			myDatabase.execSQL(strSQL, new Object[] { first });
			return true;
		}

		// Get firsttime
		public Cursor getFirstTime() {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor res = db.rawQuery("select * from firsttime", null);
			return res;
		}
		// Update tra
		public boolean updateTra(String tra) {
			SQLiteDatabase myDatabase = this.getWritableDatabase();
			String strSQL = "update tra set tra= ? where id = 1";
			myDatabase.execSQL(strSQL, new Object[] { tra });
			return true;
		}

		// Get tra
		public Cursor getTra() {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor res = db.rawQuery("select * from tra", null);
			return res;
		}
		// Update Icon Size
		public boolean updateIconsize(String size) {
			SQLiteDatabase myDatabase = this.getWritableDatabase();
			String strSQL = "update iconsize set size= ? where id = 1";
			myDatabase.execSQL(strSQL, new Object[] { size });
			return true;
		}

		// Get Icon Size
		public Cursor getIconSize() {
			SQLiteDatabase db = this.getWritableDatabase();
			Cursor res = db.rawQuery("select * from iconsize", null);
			return res;
		}
		
}
