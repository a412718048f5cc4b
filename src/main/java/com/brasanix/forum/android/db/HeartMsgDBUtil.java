/*
 * Stores private messages in one SQLite table keyed by an autoincrement id and tagged with the
 * owner and the other user of each conversation. Rows go in through addMessage and change through
 * setRead; getMessages and getChatUsers query it and share read, which maps cursor columns by
 * position into models. One instance per application context keeps a single helper.
 */
package com.brasanix.forum.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brasanix.forum.android.model.HeartMsgModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The private messages kept on the phone, per logged-in user (owner).
 */
public class HeartMsgDBUtil extends SQLiteOpenHelper {

	private static final String TABLE = "heart_msg";
	private static HeartMsgDBUtil instance;
	private Context context;

	private HeartMsgDBUtil(Context context) {
		super(context, "mc_forum_msg_db", null, 1);
		this.context = context;
	}

	/**
	 * One per app, so that its database connection is opened once.
	 */
	public static synchronized HeartMsgDBUtil getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new HeartMsgDBUtil(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs on first open; is_read holds 1 or 0.
		db.execSQL("CREATE TABLE " + TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, owner_id INTEGER,"
				+ " chat_user_id INTEGER, chat_nickname TEXT, from_user_id INTEGER, content TEXT, is_read INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void addMessage(long ownerId, HeartMsgModel model) {
		ContentValues values = new ContentValues();
		values.put("owner_id", ownerId);
		values.put("chat_user_id", model.getChatUserId());
		values.put("chat_nickname", model.getChatNickname());
		values.put("from_user_id", model.getFormUserId());
		values.put("content", model.getContent());
		values.put("is_read", model.isRead() ? 1 : 0);
		getWritableDatabase().insert(TABLE, null, values);
	}

	/**
	 * The messages the condition (with its ? values) picks, oldest first.
	 */
	public List<HeartMsgModel> getMessages(String where, String... args) {
		// A null condition returns every row; ordering by the autoincrement id gives insertion
		// order.
		Cursor c = getReadableDatabase().query(TABLE, new String[] {"id", "chat_user_id", "chat_nickname",
				"from_user_id", "content", "is_read"}, where, args, null, null, "id");
		return read(c);
	}

	public void setRead(long id) {
		ContentValues values = new ContentValues();
		values.put("is_read", 1);
		getWritableDatabase().update(TABLE, values, "id = ?", new String[] {id + ""});
	}

	/**
	 * One model per user the owner has messages with, the latest conversation first; read is false
	 * when a message from that user is unread.
	 */
	public List<HeartMsgModel> getChatUsers(long ownerId) {
		// The 0 and '' fill the id, sender and content positions so read can map this row shape
		// too. MIN(is_read) is 0 when any row of the conversation is unread, including ones the
		// owner sent, and MAX(id) orders by each conversation's newest row.
		Cursor c = getReadableDatabase().rawQuery("SELECT 0, chat_user_id, chat_nickname, 0, '', MIN(is_read) FROM "
				+ TABLE + " WHERE owner_id = ? GROUP BY chat_user_id ORDER BY MAX(id) DESC", new String[] {ownerId + ""});
		return read(c);
	}

	/**
	 * Column positions must follow both select lists: id, chat user, nickname, sender, content,
	 * read flag. The cursor is closed here.
	 */
	private static List<HeartMsgModel> read(Cursor c) {
		List<HeartMsgModel> list = new ArrayList<HeartMsgModel>();
		while (c.moveToNext()) {
			HeartMsgModel model = new HeartMsgModel();
			model.setId(c.getLong(0));
			model.setChatUserId(c.getLong(1));
			model.setChatNickname(c.getString(2));
			model.setFormUserId(c.getLong(3));
			model.setContent(c.getString(4));
			model.setRead(c.getInt(5) == 1);
			list.add(model);
		}
		c.close();
		return list;
	}
}
