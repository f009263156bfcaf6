/*
 * SQLiteOpenHelper for the video table that caches one helper for the current user. getInstance
 * reuses the cached helper while the uid stays the same and builds a new one, on a database file
 * named after the uid plus "damitv.db", when the uid changes or close has cleared the cache. A
 * null user maps to uid "0". onCreate builds the full version-4 schema and onUpgrade adds the
 * missing columns step by step for older files.
 */
package com.zenraro.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenraro.model.User;

public class VideoDbHelper extends SQLiteOpenHelper{
	private static VideoDbHelper mVDBHelper;
	private static final int DATABASE_VERSION = 4;
	private static final String DATABASE_NAME = "damitv.db";
	/**
	 * Uid of the cached helper; compared on every getInstance call to decide whether to rebuild.
	 */
	private static String currUid = "";

	protected static VideoDbHelper getInstance(Context ctx,User loginUser) {
		String uid =null;
        if (loginUser == null) {
        	uid = "0";
		} else {
			uid = loginUser.getUid();
		}
    
		// one database file per user
		if (mVDBHelper == null || !uid.equals(currUid)) {
			currUid = uid;
			// For example uid "42" opens the file "42damitv.db", and a null user opens
			// "0damitv.db".
			mVDBHelper = new VideoDbHelper(ctx, uid + DATABASE_NAME, null,
					DATABASE_VERSION);
		}
		return mVDBHelper;
	}

	private VideoDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {

		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table video(_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id varchar(10),video_name varchar(100),video_path"
				+" varchar(100),video_icon_url varchar(100),video_create_time varchar(50),video_duration varchar(100),"
				+"video_size varchar(100),is_uploading varchar(1),video_upload_pregress varchar(3),is_rename varchar(1),"
				+"video_new_name varchar(100),video_title varchar(100),video_desc varchar(300),video_share_path varchar(100),"
				+"video_status varchar(10),video_source varchar(1),video_cid varchar(10),video_ownerid varchar(30),"
				+"video_tag varchar(30),qn_Key_video varchar(100),qn_persistent_id varchar(100),video_tag_name varchar(100)"
				+ ")");
	}
	
	@Override
	public synchronized void close() {
		super.close();
		// Clearing the cache makes the next getInstance build a fresh helper even for the same
		// uid.
		mVDBHelper = null;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The steps fall through in order, each incrementing oldVersion so the next check matches;
		// a version-1 file gets all three steps, going from 1 to 2, then 2 to 3, then 3 to 4.
		if (oldVersion == 1) {
			// Columns added here carry no declared type, unlike the same columns in onCreate.
			db.execSQL("ALTER TABLE video ADD COLUMN video_cid");
			db.execSQL("ALTER TABLE video ADD COLUMN video_ownerid");
			oldVersion++;
		}
		if (oldVersion == 2) {
			db.execSQL("ALTER TABLE video ADD COLUMN video_tag");
			db.execSQL("ALTER TABLE video ADD COLUMN video_tag_name");
			oldVersion++;
		}
		if (oldVersion == 3) {
			db.execSQL("ALTER TABLE video ADD COLUMN qn_Key_video varchar(100)");
			db.execSQL("ALTER TABLE video ADD COLUMN qn_persistent_id varchar(100)");
			oldVersion++;
		}
	}
}
