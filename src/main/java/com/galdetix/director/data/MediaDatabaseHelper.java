/*
 * Provides a per-profile SQLite file, named by the profile id plus a fixed suffix, which is filled
 * by copying a bundled raw resource rather than by running SQL. The constructor copies the file
 * before the helper first opens the database. onCreate and onUpgrade are empty, so the schema
 * comes entirely from the copied file. The "DEMO" profile always uses the demo resource and is
 * never deleted.
 */
package com.galdetix.director.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdetix.myhome.director.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import roboguice.util.Ln;

public class MediaDatabaseHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_FILE_NAME = "media.db3";

	public static void deleteDatabase(Context context, String profileID) {
		if (!profileID.equals("DEMO")) {
			File dbFile = context.getDatabasePath(profileID + DATABASE_FILE_NAME);
			if (dbFile.exists())
				dbFile.delete();
		}
	}

	public MediaDatabaseHelper(Context context, String profileID) throws IOException {
		super(context, profileID + DATABASE_FILE_NAME, null, DATABASE_VERSION);

		File dbFile = context.getDatabasePath(profileID + DATABASE_FILE_NAME);

		boolean copy = false;
		if (dbFile.exists()) {
			SQLiteDatabase db = null;
			try {
				db = context.openOrCreateDatabase(profileID + DATABASE_FILE_NAME, 0, null);
				// A stored version other than DATABASE_VERSION marks the file for replacement; for
				// example, a file left at version 3 is overwritten by the bundled copy.
				if (db.getVersion() != DATABASE_VERSION) {
					copy = true;
				} else {
					copy = false;
				}
				if (copy) {
					Ln.i("Copying media database file, version changed from " + db.getVersion() + " to " + DATABASE_VERSION);
				}
			} catch (SQLiteException ex) {
				// an unreadable file is left in place
			} finally {
				if ((db != null) && (db.isOpen()))
					db.close();
			}
		}
		// A missing file is always copied, and DEMO is recopied on every construction even when
		// its version matches.
		if ((!dbFile.exists()) || (profileID.equals("DEMO"))) {
			if (profileID.equals("DEMO")) {
				Ln.i("Copying demo media database file.");
			} else {
				Ln.i("Copying new media database file");
			}
			copy = true;
		}

		if (copy) {
			// Creates the parent directory in case no database has been stored there yet.
			File dir = new File(dbFile.getParent());
			dir.mkdirs();

			InputStream input = null;

			if (profileID.equals("DEMO")) {
				input = context.getResources().openRawResource(R.raw.demo_media);
			} else {
				input = context.getResources().openRawResource(R.raw.media);
			}
			FileOutputStream output = new FileOutputStream(dbFile);
			byte[] buffer = new byte[2048];
			int count;
			while ((count = input.read(buffer)) > 0) {
				output.write(buffer, 0, count);
			}
			output.close();
			input.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
