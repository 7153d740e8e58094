/*
 * Keeps a local SQLite cache of users, questions, answers, plus-asked links and home feed rows,
 * built on DatabaseHelper. Each public method follows one pattern: build ContentValues or a query,
 * open the database through openWritable or openReadable, run one insert, update, delete or query,
 * and close the helper in a finally block. The shared db field holds only the connection opened by
 * the current call. Rows are matched by col_id, the caller's identifier, rather than the SQLite
 * _id. Home rows also support stepping to the next or previous question by timestamp order.
 */
package com.garvalio.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.garvalio.android.model.Answer;
import com.garvalio.android.model.Home;
import com.garvalio.android.model.PlusAsked;
import com.garvalio.android.model.Question;
import com.garvalio.android.model.User;
import com.garvalio.android.model.delegates.MinimalUser;

import org.json.JSONObject;

/**
 * Local cache of users, questions, answers and home feed rows in garvalio.db. Every public method
 * opens the database, does one operation and closes it in a finally block, so no connection
 * outlives a call.
 */
public class DatabaseCalls {
	/**
	 * SQLite-side key; no method here reads or filters by it.
	 */
	public static final String COLUMN_ID = "_id";//for sqlite only
	/**
	 * Every lookup, update and delete matches on this column. The schema gives it no unique
	 * constraint, so inserting an id that is already stored adds a second row, and a later update
	 * changes every matching row.
	 */
	public static final String COLUMN_IDENTIFIER = "col_id";//for all tables

	//Common columns
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_BIO = "bio";
	public static final String COLUMN_PIC_COLOR = "pic_color";
	public static final String COLUMN_PIC_LETTER = "pic_letter";
	public static final String COLUMN_PIC_FLAG = "pic_flag";

	//common question and answer table
	public static final String COLUMN_QUESTION = "question";
	public static final String COLUMN_QUES_DATA = "ques_data";
	public static final String COLUMN_ANSWER = "answer";
	public static final String COLUMN_TAG = "tag";
	public static final String COLUMN_QUESTION_ID = "question_id";

	public static final String COLUMN_TIME = "time";

	//User table
	public static final String COLUMN_PHONE_NO = "phone_number";
	public static final String COLUMN_ANON_FLAG = "anon_flag";

	//home
	public static final String COLUMN_INTERACTED = "interacted";
	public static final String COLUMN_TIMESTAMP = "timestamp";

	//Question table
	public static final String COLUMN_PLUS_ASKED = "plusasked";
	public static final String COLUMN_PLUS_ASK_COUNT = "plus_ask_count";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_NEXT_TEXT = "next_text";
	public static final String COLUMN_FRIENDS_LIST = "friends_list";
	public static final String COLUMN_WALL_FLAG = "wall_flag";
	public static final String COLUMN_ALERT_FLAG = "alert_flag";
	public static final String COLUMN_FRIENDS_LIST_TEXT = "friends_list_text";

	//Answer table
	public static final String COLUMN_UPVOTE_COUNT = "upvote_count";
	public static final String COLUMN_EDIT_DELETE = "edit_delete";
	public static final String COLUMN_FRIEND_TAB = "friend_tab";
	public static final String COLUMN_ANNON_MODE = "annon_mode";
	public static final String COLUMN_DEFAULT_HIDE = "default_hide";
	public static final String COLUMN_UPVOTED = "upvoted";

	//plusasked answer table
	public static final String COLUMN_ANSWER_ID = "answer_id";
	public static final String COLUMN_USER_ID = "user_id";



	//Table names
	public static final String TABLE_USER = "user";
	public static final String TABLE_HOME = "home";
	public static final String TABLE_QUESTION = "question";
	public static final String TABLE_ANSWER = "answer";
	public static final String TABLE_HOT = "hot";
	public static final String TABLE_PLUSASKED_ANSWER = "plusasked_answer";


	// Database creation sql statement

	public static final String USER_CREATE = "create table " +  TABLE_USER + "( "+
			COLUMN_ID+ " INTEGER primary key autoincrement, "+
			COLUMN_NAME + " text ,"+
			COLUMN_BIO + " text ,"+
			COLUMN_PIC_FLAG + " text ,"+
			COLUMN_ANON_FLAG + " text ,"+
			COLUMN_PHONE_NO + " text ,"+
			COLUMN_PIC_COLOR + " text ,"+
			COLUMN_PIC_LETTER + " text ,"+
			COLUMN_IDENTIFIER + " text "+
			");";


	/**
	 * Here _id is plain text with no primary key. Home rows are found by col_id and ordered by
	 * timestamp.
	 */
	public static final String HOME_CREATE = "create table " +  TABLE_HOME + "( "+
			COLUMN_ID+ " text ,"+
			COLUMN_INTERACTED + " text ,"+
			COLUMN_TIMESTAMP + " text ,"+
			COLUMN_QUES_DATA + " text ,"+
			COLUMN_IDENTIFIER + " text"+
			");";


	public static final String QUESTION_CREATE = "create table " +  TABLE_QUESTION + "( "+
			COLUMN_ID+ " INTEGER primary key autoincrement, "+
			COLUMN_QUESTION + " text ,"+
			COLUMN_TAG + " text ,"+
			COLUMN_PLUS_ASK_COUNT + " text ,"+
			COLUMN_PLUS_ASKED + " text ,"+
			COLUMN_TIME + " text ,"+
			COLUMN_TITLE + " text ,"+
			COLUMN_NEXT_TEXT + " text ,"+
			COLUMN_FRIENDS_LIST_TEXT + " text ,"+
			COLUMN_FRIENDS_LIST + " text ,"+
			COLUMN_WALL_FLAG + " text ,"+
			COLUMN_ALERT_FLAG + " text ,"+
			COLUMN_IDENTIFIER + " text"+
			");";



	public static final String ANSWER_CREATE = "create table " +  TABLE_ANSWER + "( "+
			COLUMN_ID+ " INTEGER primary key autoincrement, "+
			COLUMN_UPVOTE_COUNT + " text ,"+
			COLUMN_ANSWER + " text ,"+
			COLUMN_TAG + " text ,"+
			COLUMN_EDIT_DELETE + " text ,"+
			COLUMN_FRIEND_TAB + " text ,"+
			COLUMN_ANNON_MODE + " text ,"+
			COLUMN_DEFAULT_HIDE + " text ,"+
			COLUMN_QUESTION_ID + " text ,"+
			COLUMN_UPVOTED + " text ,"+
			COLUMN_IDENTIFIER + " text "+
			");";

	/**
	 * Link rows pairing a user_id with an answer_id. They carry no col_id and are only inserted
	 * here.
	 */
	public static final String PLUSASKED_ANSWER_CREATE = "create table " +  TABLE_PLUSASKED_ANSWER + "( "+
			COLUMN_ID+ " INTEGER primary key autoincrement, "+
			COLUMN_USER_ID + " text ,"+
			COLUMN_ANSWER_ID + " text"+
			");";
	//end of DB tables

	public static final String DATABASE_NAME = "garvalio.db";
	/**
	 * DatabaseHelper compares this to the version stored in the file. Raising it runs onUpgrade,
	 * which drops every cached table.
	 */
	public static final int DATABASE_VERSION = 4;

	private final Context context;

	/**
	 * Shared by all calls on this instance; the helper is closed after every call and reopened by
	 * the next one.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Set by openWritable or openReadable at the start of each call. It is only valid until that
	 * call's close().
	 */
	private SQLiteDatabase db;

	public DatabaseCalls(Context ctx) 
	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}


	//for updating answer flags such as upvoted, delete, edit etc
	public Boolean update(Answer ans)
	{
		// Sets every answer column except col_id, so the row keeps its identifier. Each stored
		// value is replaced, including with NULL when a getter returns null.
		ContentValues args = new ContentValues();
		args.put(COLUMN_UPVOTE_COUNT, ans.getUpVoteCount());
		args.put(COLUMN_ANSWER,ans.getAnswer());
		args.put(COLUMN_TAG, ans.getTag());
		args.put(COLUMN_EDIT_DELETE, ans.getEditDelete());
		args.put(COLUMN_FRIEND_TAB, ans.getFriendTab());
		args.put(COLUMN_DEFAULT_HIDE, ans.getDefaultHide());
		args.put(COLUMN_UPVOTED, ans.getUpvoted());
		args.put(COLUMN_ANNON_MODE, ans.getAnnon_mode());
		args.put(COLUMN_QUESTION_ID, ans.getQuestion_id());

		int rowsUpdated = 0;
		openWritable();
		try {
			String query = COLUMN_IDENTIFIER + " = ?";
			// Only the value is bound; it is passed as String.valueOf of the id, so a numeric id
			// matches its decimal text, e.g. 42 matches "42".
			rowsUpdated = db.update(TABLE_ANSWER, args, query, new String[]{String.valueOf(ans.getId())});
		} finally {
			close();
		}
		// False when no row has this col_id. Nothing is inserted in that case, so callers must use
		// write for new answers.
		return rowsUpdated > 0;
	}

	public boolean write(Answer ans)
	{
		ContentValues args = new ContentValues();
		args.put(COLUMN_IDENTIFIER, ans.getId());
		args.put(COLUMN_UPVOTE_COUNT, ans.getUpVoteCount());
		args.put(COLUMN_ANSWER,ans.getAnswer());
		args.put(COLUMN_TAG, ans.getTag());
		args.put(COLUMN_EDIT_DELETE, ans.getEditDelete());
		args.put(COLUMN_FRIEND_TAB, ans.getFriendTab());
		args.put(COLUMN_DEFAULT_HIDE, ans.getDefaultHide());
		args.put(COLUMN_UPVOTED, ans.getUpvoted());
		args.put(COLUMN_ANNON_MODE, ans.getAnnon_mode());
		args.put(COLUMN_QUESTION_ID, ans.getQuestion_id());

		long id = 0;
		openWritable();
		try {
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, which the return
			// value below reports.
			id = db.insert(TABLE_ANSWER, null, args);
		} finally {
			close();
		}
		return id != -1;
	}

	public Boolean update(User user)
	{
		ContentValues args = new ContentValues();
		args.put(COLUMN_NAME, user.getName());
		// Bio and phone are only put when non-null, so a null value leaves the stored column
		// unchanged instead of clearing it.
		if(user.getBio()!=null)
			args.put(COLUMN_BIO, user.getBio());
		if(user.getPhoneNo()!=null)
			args.put(COLUMN_PHONE_NO, user.getPhoneNo());
		args.put(COLUMN_PIC_FLAG, user.getPicFlag());
		args.put(COLUMN_ANON_FLAG, user.getAnnonFlag());
		args.put(COLUMN_PIC_COLOR, user.getPicColor());
		args.put(COLUMN_PIC_LETTER, user.getPicLetter());

		int rowsUpdated = 0;
		openWritable();
		try {
			String query = COLUMN_IDENTIFIER + " = ?";
			rowsUpdated = db.update(TABLE_USER, args, query, new String[]{String.valueOf(user.getId())});
		} finally {
			close();
		}
		return rowsUpdated > 0;
	}

	public boolean write(User user)
	{
		ContentValues args = new ContentValues();
		// No phone number is written on insert, so a new row's phone_number stays NULL until
		// update(User) supplies one.
		args.put(COLUMN_IDENTIFIER,user.getId());
		args.put(COLUMN_NAME, user.getName());
		args.put(COLUMN_BIO, user.getBio());
		args.put(COLUMN_PIC_FLAG, user.getPicFlag());
		args.put(COLUMN_ANON_FLAG, user.getAnnonFlag());
		args.put(COLUMN_PIC_COLOR, user.getPicColor());
		args.put(COLUMN_PIC_LETTER, user.getPicLetter());

		long id = 0;
		openWritable();
		try {
			id = db.insert(TABLE_USER, null, args);
		} finally {
			close();
		}
		return id != -1;
	}

	//for plusasked
	public boolean write(PlusAsked paskedObj)
	{
		ContentValues args = new ContentValues();
		// Inserted without any duplicate check; the same user and answer pair can be stored more
		// than once.
		args.put(COLUMN_USER_ID,paskedObj.getUser_id());
		args.put(COLUMN_ANSWER_ID, paskedObj.getAnswer_id());

		long id = 0;
		openWritable();
		try {
			id = db.insert(TABLE_PLUSASKED_ANSWER, null, args);
		} finally {
			close();
		}
		return id != -1;
	}

	// store/write to the home table
	public boolean write(Home homeObj)
	{
		ContentValues args = new ContentValues();
		// The timestamp is set only here, and update(Home) never changes it. A row's position in
		// next and previous navigation is fixed at insert time.
		args.put(COLUMN_IDENTIFIER, homeObj.getId());
		args.put(COLUMN_INTERACTED, homeObj.getInteracted());
		args.put(COLUMN_TIMESTAMP, homeObj.getTimeStamp());
		args.put(COLUMN_QUES_DATA, homeObj.getQuesData());

		long id = 0;
		openWritable();
		try {
			id = db.insert(TABLE_HOME, null, args);
		} finally {
			close();
		}
		return id != -1;
	}

	// update the home table
	public Boolean update(Home homeObj)
	{
		ContentValues args = new ContentValues();
		// Only interacted and the JSON question data change; col_id and timestamp stay as they
		// were.
		args.put(COLUMN_INTERACTED, homeObj.getInteracted());
		args.put(COLUMN_QUES_DATA, homeObj.getQuesData());

		int rowsUpdated = 0;
		openWritable();
		try {
			String query = COLUMN_IDENTIFIER + " = ?";
			rowsUpdated = db.update(TABLE_HOME, args, query, new String[]{String.valueOf(homeObj.getId())});
		} finally {
			close();
		}
		return rowsUpdated > 0;
	}

	// store/write in the question table
	public boolean write(Question questionObj)
	{
		ContentValues args = new ContentValues();
		args.put(COLUMN_IDENTIFIER, questionObj.getId());
		args.put(COLUMN_QUESTION, questionObj.getQuestion());
		args.put(COLUMN_TAG, questionObj.getTag());
		args.put(COLUMN_PLUS_ASK_COUNT, questionObj.getPlusaskcount());
		args.put(COLUMN_PLUS_ASKED, questionObj.getPlusAsked());
		args.put(COLUMN_TIME, questionObj.getTime());
		args.put(COLUMN_TITLE, questionObj.getTitle());
		args.put(COLUMN_NEXT_TEXT, questionObj.getNextText());
		// The friends list is stored as its toString() text. When it is null the column stays NULL
		// on insert.
		if(questionObj.getFriendsList()!=null)
			args.put(COLUMN_FRIENDS_LIST, questionObj.getFriendsList().toString());
		args.put(COLUMN_WALL_FLAG, questionObj.getWallFlag());
		args.put(COLUMN_ALERT_FLAG, questionObj.getAlertFlag());
		args.put(COLUMN_FRIENDS_LIST_TEXT, questionObj.getFriendsListText());

		long id = 0;
		openWritable();
		try {
			id = db.insert(TABLE_QUESTION, null, args);
		} finally {
			close();
		}
		return id != -1;

	}

	//update question table
	public Boolean update(Question questionObj)
	{

		ContentValues args = new ContentValues();
		args.put(COLUMN_QUESTION, questionObj.getQuestion());
		args.put(COLUMN_TAG, questionObj.getTag());
		args.put(COLUMN_PLUS_ASK_COUNT, questionObj.getPlusaskcount());
		args.put(COLUMN_PLUS_ASKED, questionObj.getPlusAsked());
		args.put(COLUMN_TIME, questionObj.getTime());
		args.put(COLUMN_TITLE, questionObj.getTitle());
		args.put(COLUMN_NEXT_TEXT, questionObj.getNextText());
		// A null friends list leaves the stored text untouched here, unlike the other question
		// fields, which are overwritten.
		if(questionObj.getFriendsList()!=null)
			args.put(COLUMN_FRIENDS_LIST, questionObj.getFriendsList().toString());
		args.put(COLUMN_WALL_FLAG, questionObj.getWallFlag());
		args.put(COLUMN_ALERT_FLAG, questionObj.getAlertFlag());
		args.put(COLUMN_FRIENDS_LIST_TEXT, questionObj.getFriendsListText());

		int rowsUpdated = 0;
		openWritable();
		try {
			String query = COLUMN_IDENTIFIER + " = ?";
			rowsUpdated = db.update(TABLE_QUESTION, args, query, new String[]{String.valueOf(questionObj.getId())});
		} finally {
			close();
		}
		return rowsUpdated > 0;

	}

	// get the JSON question data from the home table for a given questionId
	public JSONObject getQuesDataForQIDHome(String qId) throws Exception
	{
		// Only the first matching home row is read if col_id is duplicated.
		String data = null;
		openReadable();
		try {
			String query = "Select " + COLUMN_QUES_DATA + " from " + TABLE_HOME + " where " + COLUMN_IDENTIFIER + " = ?";
			Cursor Db_cursor = db.rawQuery(query, new String[]{String.valueOf(qId)});
			if (Db_cursor != null) {
				if (Db_cursor.moveToFirst()) {
					data = Db_cursor.getString(Db_cursor.getColumnIndex(COLUMN_QUES_DATA));
				}
				Db_cursor.close();
			}
		} finally {
			close();
		}
		// Returns null when there is no row or the stored data is NULL. It throws org.json's
		// JSONException when the text is not valid JSON.
		if(data!=null)
			return new JSONObject(data);
		else
			return null;

	}

	//clean the home table
	public void clearAllFromHomeTab()
	{
		openWritable();
		try {
			// Null where clause: every home row is deleted.
			db.delete(TABLE_HOME, null, null);
		} finally {
			close();
		}
	}

	//get the previous questionId has based on timestamp
	public String getPreviousQIdFromHome(String currqId)
	{
		String previousQId = null;
		openReadable();
		try {
			// The ordering compares the stored timestamp text, not parsed numbers.
			String query = "Select "+ COLUMN_IDENTIFIER +" from " + TABLE_HOME + " order by "+ COLUMN_TIMESTAMP+ " ASC";
			boolean found = false;
			Cursor Db_cursor = db.rawQuery(query, null);
			if (Db_cursor != null) {
				// Walks from the newest row backwards. After the current id is seen, the next row
				// visited is the one just before it. Example: ids A, B, C in timestamp order with
				// currqId B returns A. For A, or an id that is absent, it returns null.
				if ( Db_cursor.moveToLast()) {
					do
					{
						if(found) {
							previousQId = Db_cursor.getString(Db_cursor.getColumnIndex(COLUMN_IDENTIFIER));
							break;
						}
						else if(Db_cursor.getString(Db_cursor.getColumnIndex(COLUMN_IDENTIFIER)).equals(currqId)){
							found=true;
						}
					}while (Db_cursor.moveToPrevious());

				}
				Db_cursor.close();
			}
		} finally {
			close();
		}
		return previousQId;

	}
	//get the next questionId has based on timestamp
	public String getNextQIdFromHome(String currqId)
	{

		String nextqId = null;
		openReadable();
		try {
			String query = "Select " + COLUMN_IDENTIFIER + " from " + TABLE_HOME + " order by " + COLUMN_TIMESTAMP + " ASC";
			boolean found = false;
			Cursor Db_cursor = db.rawQuery(query, null);
			if (Db_cursor != null) {
				// Mirror of getPreviousQIdFromHome, walking forwards. With A, B, C and currqId B
				// it returns C; for C or an unknown id it returns null.
				if (Db_cursor.moveToFirst()) {
					do {
						if (found) {
							nextqId = Db_cursor.getString(Db_cursor.getColumnIndex(COLUMN_IDENTIFIER));
							break;
						} else if (Db_cursor.getString(Db_cursor.getColumnIndex(COLUMN_IDENTIFIER)).equals(currqId)) {
							found = true;
						}
					} while (Db_cursor.moveToNext());

				}
				Db_cursor.close();
			}
		} finally {
			close();
		}

		return nextqId;

	}


	public MinimalUser getCurrentUser(String col_id)
	{
		//return user only if it's already exist
		MinimalUser user = new MinimalUser();
		// Declared outside try so the finally block can close it on both the found and the
		// not-found path.
		Cursor Db_cursor = null;
		openReadable();

		try {
			String query = "Select * from " + TABLE_USER + " where " + COLUMN_IDENTIFIER + " = ?";
			Db_cursor = db.rawQuery(query, new String[]{String.valueOf(col_id)});
			if (Db_cursor != null && Db_cursor.moveToFirst()) {
				user.setId(Db_cursor.getString(Db_cursor.getColumnIndex(COLUMN_IDENTIFIER)));
				user.setName(Db_cursor.getString(Db_cursor.getColumnIndex(COLUMN_NAME)));
				// The flag columns are text, but getInt lets SQLite convert them, e.g. "1" reads
				// as 1.
				user.setAnnonFlag(Db_cursor.getInt(Db_cursor.getColumnIndex(COLUMN_ANON_FLAG)));
				user.setPicLetter(Db_cursor.getString(Db_cursor.getColumnIndex(COLUMN_PIC_LETTER)));
				user.setPicColor(Db_cursor.getString(Db_cursor.getColumnIndex(COLUMN_PIC_COLOR)));
				user.setPicFlag(Db_cursor.getInt(Db_cursor.getColumnIndex(COLUMN_PIC_FLAG)));
			}
			else //doesn't exist
				return null;
		} finally {
			if (Db_cursor != null)
				Db_cursor.close();
			close();
		}
		return user;
	}

	public void removeLatestQId(String qId)
	{
		openWritable();
		try {
			String query = COLUMN_IDENTIFIER + " = ?";
			// Deletes every home row with this col_id, not only the most recent.
			db.delete(TABLE_HOME, query, new String[]{String.valueOf(qId)});
		} finally {
			close();
		}
	}
	//check if data already present....table name and field name to be sent
	public boolean isDataAlreadyInDB(String TableName,  String dbfield, String fieldValue)
	{
		openReadable();
		try {
			// Table and column names are spliced into the SQL text, so they must be existing
			// identifiers such as TABLE_USER. Only the value is bound as a parameter.
			String Query = "Select * from " + TableName + " where " + dbfield + " = ?";
			Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(fieldValue)});
			try {
				// Any matching row counts, so duplicates also give true.
				if (cursor.getCount() > 0) {
					return true;
				}
				return false;
			} finally {
				cursor.close();
			}
		} finally {
			close();
		}
	}

	//check if data already present with 2 condition...table name and field name to be sent
	public boolean isDataAlreadyInDB(String TableName,  String dbfield, String fieldValue, String dbfield2, String fieldValue2)
	{
		openReadable();
		try {
			// Both values are bound in order; a row must match both conditions at once.
			String Query = "Select * from " + TableName + " where " + dbfield + " = ? AND "+dbfield2 + " = ?";
			Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(fieldValue), String.valueOf(fieldValue2)});
			try {
				if (cursor.getCount() > 0) {
					return true;
				}
				return false;
			} finally {
				cursor.close();
			}
		} finally {
			close();
		}
	}

	/**
	 * Returns this for chaining, but every caller ignores the result and uses the db field.
	 */
	private DatabaseCalls openWritable() throws SQLException
	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * SQLiteOpenHelper may still hand back a writable connection here. Both open paths can run
	 * onCreate or onUpgrade on first use.
	 */
	private DatabaseCalls openReadable() throws SQLException
	{
		db = DBHelper.getReadableDatabase();
		return this;
	}

	private void close() 
	{
		// Closes whichever database the helper currently has open. Any cursor must be closed
		// before this, as each method does.
		DBHelper.close();
	}	
}
