/*
 * SQLite store of download ranges. DownloadTask saves one row per range when it splits a file,
 * reads the rows back to resume, and deletes them to start over; each range's progress is updated
 * by thread id and URL. Every method is synchronized on the one helper, so the download threads
 * never interleave statements on it.
 */
package com.ixraro.mgp.sdk.downloader.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;

import java.util.ArrayList;
import java.util.List;

/** Each download thread's range and progress, by download URL. */
public class DBDao extends SQLiteOpenHelper {

	public DBDao(Context context) {
		// Schema version 1 with an empty onUpgrade, so raising the version runs no migration and
		// keeps the old table.
		super(context, "cymg_download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key, so saving the same URL twice leaves duplicate rows; DownloadTask
		// deletes a URL's rows before it saves new ones.
		db.execSQL("CREATE TABLE download_info (thread_id INTEGER, start_pos INTEGER, end_pos INTEGER, compelete_size INTEGER, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void saveDownloadThreadInfos(List<DownloadThreadInfo> infos) {
		SQLiteDatabase db = getWritableDatabase();
		for (DownloadThreadInfo info : infos)
			db.execSQL("INSERT INTO download_info VALUES (?, ?, ?, ?, ?)", new Object[] { info.getThreadId(),
					info.getStartPos(), info.getEndPos(), info.getCompeleteSize(), info.getUrl() });
	}

	public synchronized List<DownloadThreadInfo> getDownloadThreadInfos(String url) {
		List<DownloadThreadInfo> infos = new ArrayList<>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT thread_id, start_pos, end_pos, compelete_size FROM download_info WHERE url = ?", new String[] { url });
		while (cursor.moveToNext())
			infos.add(new DownloadThreadInfo(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), url));
		cursor.close();
		return infos;
	}

	public synchronized void updateDownloadThreadInfo(int threadId, int compeleteSize, String url) {
		getWritableDatabase().execSQL("UPDATE download_info SET compelete_size = ? WHERE thread_id = ? AND url = ?",
				new Object[] { compeleteSize, threadId, url });
	}

	public synchronized void delDownloadThreadInfoByUrl(String url) {
		getWritableDatabase().execSQL("DELETE FROM download_info WHERE url = ?", new Object[] { url });
	}
}
