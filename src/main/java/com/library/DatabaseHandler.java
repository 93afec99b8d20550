/*
 * Keeps the quiz app's local SQLite data: one logged-in user row, categories, test sets and
 * questions synced from a server, scores recorded on the device until they are uploaded, and
 * notification messages. Callers share one handler through getInstance. Sync code writes server
 * rows with INSERT OR REPLACE keyed on the server id, so a repeated sync overwrites rows rather
 * than duplicating them. Screens read back cursors limited to rows whose is_active text is "true".
 * Most write methods open the database, run one statement and close it again, while the
 * cursor-returning reads leave it open for the caller.
 */
package com.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashMap;

public class DatabaseHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 2;
 
    // Database Name
    private static final String DATABASE_NAME = "rpt_edu";
 
    // Table names
    public static final String TABLE_LOGIN = "login";
    public static final String TABLE_MST_CATEGORY="mstCategory";
    public static final String TABLE_MST_TESTSET="mstTestSet";
    public static final String TABLE_QUESTION="tblTestQuestion";
    public static final String TABLE_USER_SCORE="tbleUserScore";  
    public static final String TABLE_NOTIFICATION="tbleNotification";
    
    // Login Table Columns names
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_UID = "uid";
    public static final String KEY_CREATED_AT = "created_at";
    
    //table tblTestQuestion
    public static final String KEY_TEST_SET_ID = "test_set_id";
    //table tbleUserScore
    public static final String KEY_USER_ID = "UserId";     
    //table tblTestQuestion
    public static final String KEY_QUESTION_NAME = "question_name";    
    // Category, test set and question columns
    public static final String KEY_CATEGORY_ID = "category_id";
    public static final String KEY_UPDATED_AT = "updated_at";
    /**
     * The update methods store this as the text "true" or "false", though the column is declared
     * BOOLEAN; the read queries match the text "true", so rows stored as "false" are hidden.
     */
    public static final String KEY_IS_ACTIVE = "is_active";

    public static final String KEY_DURATION = "duration";
    public static final String KEY_NOOFQUESTION="noof_question";

    public static final String KEY_OPTION1="option1";
    public static final String KEY_OPTION2="option2";
    public static final String KEY_OPTION3="option3";
    public static final String KEY_OPTION4="option4";
    public static final String KEY_CORRECT_ANSWER="correct_answer";

    //tbleUserScore
    public static final String KEY_TOTAL_ANSWERED_Q="AnseredQues";
    public static final String KEY_UNATTEMPTED="unAttempted";
    public static final String KEY_COMPLETION_TIME="completionTime";
    public static final String KEY_TOTAL_QUEST="totalQuest";

    
    public static final String KEY_DATE="date";
    public static final String KEY_MESSAGE="message";
    
    /**
     * The single shared handler that getInstance hands out; it is created on the first call and
     * this class never resets it.
     */
    private static DatabaseHandler db;
    
    /**
     * Private, so instances come only through getInstance.
     */
    private DatabaseHandler(Context ctx) {
        super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order fixes the indexes getUserDetails reads (1 name, 2 email, 3 uid, 4
        // created_at); adding or moving a column before created_at shifts what it returns.
        String CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_LOGIN + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_EMAIL + " TEXT UNIQUE," + KEY_UID + " TEXT,"
                + KEY_CREATED_AT + " TEXT"  + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
        
        // Category, test set and question ids are not generated here; the update methods supply
        // the server's id, which is what lets INSERT OR REPLACE overwrite an existing row.
        CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_MST_CATEGORY + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"                
                + KEY_IS_ACTIVE + " BOOLEAN, "            		
                + KEY_UPDATED_AT + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
    
        CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_MST_TESTSET + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_CATEGORY_ID + " INTEGER, "+ KEY_NAME + " TEXT," 
        		+ KEY_DURATION + " INTEGER, " + KEY_NOOFQUESTION + " INTEGER, "     
                 + KEY_IS_ACTIVE + " BOOLEAN, "            		
                + KEY_UPDATED_AT + " TEXT" + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
    
        
        CREATE_LOGIN_TABLE = "CREATE TABLE " + TABLE_QUESTION + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_TEST_SET_ID + " INTEGER ,"+ KEY_CATEGORY_ID + " INTEGER, " + KEY_QUESTION_NAME + " TEXT, "                
                + KEY_OPTION1 + " TEXT, " + KEY_OPTION2 + " TEXT, " + KEY_OPTION3 + " TEXT, " + KEY_OPTION4 + " TEXT, " + KEY_CORRECT_ANSWER+ " INTEGER, "
                + KEY_IS_ACTIVE + " BOOLEAN, " + KEY_UPDATED_AT + " TEXT "  + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
    
        
        // Only the score table generates its own id, since insertScore never supplies one;
        // deleteScore later removes rows by this local id.
        CREATE_LOGIN_TABLE ="CREATE TABLE " + TABLE_USER_SCORE + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_USER_ID + " INTEGER, "+ KEY_TEST_SET_ID + " INTEGER ,"
                + KEY_TOTAL_ANSWERED_Q + " INTEGER, " + KEY_UNATTEMPTED + " INTEGER, " + KEY_COMPLETION_TIME + " INTEGER, "
                + KEY_TOTAL_QUEST + " INTEGER, " + KEY_UPDATED_AT + " TEXT "  + ")";
        db.execSQL(CREATE_LOGIN_TABLE);
        
        // message is unique and not null, so the same text cannot be stored twice; onUpgrade
        // repeats this exact statement, and the two must stay in step so upgraded and fresh
        // installs end with the same table.
        CREATE_LOGIN_TABLE="CREATE TABLE "+TABLE_NOTIFICATION+"( "
        		+ KEY_ID + " INTEGER PRIMARY KEY, "
        		+ KEY_MESSAGE+" TEXT unique not null, "
        		+ KEY_DATE + " TEXT"
        		+ " )";
        db.execSQL(CREATE_LOGIN_TABLE);

       
        
    }
    /**
     * Builds the handler from ctx on the first call only; later calls return that same handler and
     * ignore their ctx.
     */
    public static DatabaseHandler getInstance(Context ctx){
    	if(db==null){
    		db=new DatabaseHandler(ctx);
    	}
    	return db;
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// Moving up a version, for example from 1 to 2, only adds the notification table, made as
    	// onCreate makes it. Existing tables and their rows are kept.
    	if(newVersion>oldVersion){
    		String CREATE_LOGIN_TABLE="CREATE TABLE "+TABLE_NOTIFICATION+"( "
            		+ KEY_ID + " INTEGER PRIMARY KEY, "
            		+ KEY_MESSAGE+" TEXT unique not null, "
            		+ KEY_DATE + " TEXT"
            		+ " )";
            db.execSQL(CREATE_LOGIN_TABLE);
    		
    	}else{
        // Create tables again
        onCreate(db);
    }
    }
    /**
     * Storing user details in database
     * */
    public void addUser(String name, String email, String uid, String created_at) {
        // email is UNIQUE, so a second row with the same email is not inserted;
        // SQLiteDatabase.insert reports that by returning -1 rather than throwing, and this method
        // returns nothing.
        SQLiteDatabase db = this.getWritableDatabase();
 
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, name); // Name
        values.put(KEY_EMAIL, email); // Email
        values.put(KEY_UID, uid); // UID
        values.put(KEY_CREATED_AT, created_at); // Created At
 
        // Inserting Row
        db.insert(TABLE_LOGIN, null, values);
        db.close(); // Closing database connection
    }
    
    /**
     * Getting user data from database
     * */
    public HashMap<String, String> getUserDetails(){
        // Returns an empty map when the login table has no rows; otherwise only the first row is
        // read, by fixed column index, under the keys name, email, uid and created_at.
        HashMap<String,String> user = new HashMap<String,String>();
        String selectQuery = "SELECT  * FROM " + TABLE_LOGIN;
 
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        cursor.moveToFirst();
        if(cursor.getCount() > 0){
            user.put("name", cursor.getString(1));
            user.put("email", cursor.getString(2));
            user.put("uid", cursor.getString(3));
            user.put("created_at", cursor.getString(4));            
        }
        cursor.close();
        db.close();
        // return user
        return user;
    }
    
    /**
     * Getting user login status
     * returns the number of rows in the login table
     * */
    public int getRowCount() {
        // Counts by fetching every login row and taking the cursor's size.
        String countQuery = "SELECT  * FROM " + TABLE_LOGIN;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        db.close();
 
        // return row count
        return rowCount;
    }
    
    public void insertScore(int userId, int testSetId, int totalAnswered, int unattempt, int timeTaken, int totalQuestion, String date){
    	try {
    		SQLiteDatabase db=getWritableDatabase();
        	// Each call appends a row: id is left to AUTOINCREMENT and no other score column is
        	// unique, so the REPLACE part never fires. The int arguments are joined into the SQL
        	// text, while the date is bound to the single placeholder.
        	String sql="INSERT OR REPLACE INTO "+TABLE_USER_SCORE+" ("+KEY_USER_ID+","+KEY_TEST_SET_ID+","
            			+KEY_TOTAL_ANSWERED_Q+","+KEY_UNATTEMPTED+","+KEY_COMPLETION_TIME+","+KEY_TOTAL_QUEST+","
            			+KEY_UPDATED_AT+") VALUES ("+userId+","+testSetId+","+totalAnswered+","+unattempt+","
            			+timeTaken+","+totalQuestion+",?)";
                
        	db.execSQL(sql, new Object[]{date});
        	db.close();
		} catch (SQLException e) {
			// A failed insert is only printed and the method returns normally, so callers cannot
			// tell whether the score was stored.
			e.printStackTrace();
		}
    }
    
    /**
     * Returns every stored score row with all eight columns, or null if the query threw; the
     * caller owns the cursor and has to close it.
     */
    public Cursor getScore(){
    	Cursor c=null;
    	try {
    		SQLiteDatabase db=getReadableDatabase();
    		 c=db.query(TABLE_USER_SCORE, new String[]{KEY_ID,KEY_USER_ID,KEY_TEST_SET_ID,
    											 KEY_TOTAL_ANSWERED_Q,KEY_UNATTEMPTED,KEY_COMPLETION_TIME,
    											 KEY_TOTAL_QUEST,KEY_UPDATED_AT}, null, null, null, null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
        return c;
    }
    
    /**
     * Removes the score row with this local id; an id that is not present deletes nothing.
     */
    public void deleteScore(int id){
    	try {
    		SQLiteDatabase db=getReadableDatabase();
    		db.delete(TABLE_USER_SCORE, KEY_ID+"=?", 
    				new String[]{String.valueOf(id)});
    		db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}    	    	    	
    }
    
    public void updateCategoryTables(int id, String catName, boolean isActive, String updatedAt){
    	try {
    		SQLiteDatabase db=getWritableDatabase();
    		
    		// id is joined into the SQL text, and the name, the active flag as "true" or "false"
    		// and the date are bound in that order to the three placeholders. A row with the same
    		// id is replaced whole.
    		String sql="INSERT OR REPLACE INTO "+TABLE_MST_CATEGORY+" ("                                                
                    +KEY_ID+","
                    +KEY_NAME+","                    
                    +KEY_IS_ACTIVE+","                                       
                    +KEY_UPDATED_AT     
                    +") VALUES ("
                    +id+","
                    +"?,"                                        
                    +"?,"                                          
                    +"?)";
                    
    		db.execSQL(sql, new Object[]{catName, String.valueOf(isActive), updatedAt});
    		    		
    		db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    }
    public void updateTestSetTables(int id, int cat_id, String setName, int duration, int noOfQuest, boolean isActive, String updatedAt){
    	try {
    		SQLiteDatabase db=getWritableDatabase();
    		
    		// The column list puts updated_at before is_active, so the bind array runs name,
    		// updatedAt, isActive; the values must follow this list, not the table's column order.
    		String sql="INSERT OR REPLACE INTO "+TABLE_MST_TESTSET+" ("                                                
                    +KEY_ID+","
                    +KEY_CATEGORY_ID+","
                    +KEY_NAME+","
            		+KEY_DURATION+","
            		+KEY_NOOFQUESTION+","
                    +KEY_UPDATED_AT+","
                    +KEY_IS_ACTIVE                   
                    +") VALUES ("
                    +id+","
                    +cat_id+","
                    +"?,"
                    +duration+","
                    +noOfQuest+","
                    +"?"
                    + ",?)";
                    
    		db.execSQL(sql, new Object[]{setName, updatedAt, String.valueOf(isActive)});
    		    		
    		db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    }
    public void updateTestQuestionTables(int id, int setId, int cat_id, String QuestName, String opt1, String opt2, String opt3, String opt4, int ans,boolean isActive, String updatedAt){
    	try {
    		SQLiteDatabase db=getWritableDatabase();
    		
    		// Five placeholders take the question and the four options, ans is joined in as text,
    		// and the last two placeholders take the active flag and then the date; the bind array
    		// follows that order.
    		String sql="INSERT OR REPLACE INTO "+TABLE_QUESTION+" ("                                                
                    +KEY_ID+","
                    +KEY_TEST_SET_ID+","
                    +KEY_CATEGORY_ID+","
                    +KEY_QUESTION_NAME+","
            		+KEY_OPTION1+","
    				+KEY_OPTION2+","
                    +KEY_OPTION3+","    			
                    +KEY_OPTION4+","
    				+KEY_CORRECT_ANSWER+","
    				+KEY_IS_ACTIVE+","
                    +KEY_UPDATED_AT     
                    +") VALUES ("
                    +id+","
                    +setId+","
                    +cat_id+","
                    +"?,"
                    +"?,"
                    +"?,"
                    +"?,"
                    +"?,"
                    +ans+","
                    +"?,"
                    +"?)";
                    
    		db.execSQL(sql, new Object[]{QuestName, opt1, opt2, opt3, opt4, String.valueOf(isActive), updatedAt});
    		    		
    		db.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    }
    
    /**
     * Returns id and name of each category whose is_active holds "true", which is what
     * updateCategoryTables writes for an active category; returns null if the query threw.
     */
    public Cursor getSubject(){
    	Cursor c=null;
    	try {
    		SQLiteDatabase db=this.getReadableDatabase();
    		c=db.query(TABLE_MST_CATEGORY, new String[]{KEY_ID,KEY_NAME}, KEY_IS_ACTIVE+"=?", new String[]{"true"}, null, null, null);
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
		return c;
    }
    
    /**
     * subjectId is the category id; the cursor holds that category's active test sets sorted by id
     * ascending, or is null if the query threw.
     */
    public Cursor getTestSet(int subjectId){
    	 Log.v("Db method=====", "test set id=="+subjectId);
    	Cursor c=null;
    	try {
    		SQLiteDatabase db=this.getReadableDatabase();
    		c=db.query(TABLE_MST_TESTSET, new String[]{KEY_ID,KEY_NAME,KEY_DURATION,
    												   KEY_NOOFQUESTION}, KEY_IS_ACTIVE+"=? and "
    														   +KEY_CATEGORY_ID+"=?", 
    														   new String[]{"true", String.valueOf(subjectId)}, 
    														   null, null, KEY_ID+" ASC");   		
    		
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
		return c; 
    }
    /**
     * Active questions that match both the category and the test set; with no ORDER BY given, the
     * rows come in no set order.
     */
    public Cursor getQuestions(int subjectId,int setId){
    	Log.v("Db method=====", "test subject id=="+subjectId+" set Id=="+setId);
    	Cursor c=null;
    	try {
    		SQLiteDatabase db=this.getReadableDatabase();
    		c=db.query(TABLE_QUESTION, new String[]{KEY_ID,KEY_QUESTION_NAME,
    				KEY_OPTION1,KEY_OPTION2,KEY_OPTION3,KEY_OPTION4,
    				KEY_CORRECT_ANSWER}, KEY_IS_ACTIVE+"=? and "+KEY_CATEGORY_ID
    				+"=? and "+KEY_TEST_SET_ID+"=?", new String[]{"true",
    				String.valueOf(subjectId), String.valueOf(setId)}, null, null, null);
    		
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
		return c; 
    }
    //table tbleNotification
    public long addMessage(String message, String date){
    	// Holds the new row id, or -1 when the insert fails, for example when message repeats an
    	// existing one and breaks the unique constraint; insert reports that by its return value
    	// rather than by throwing. The database is left open.
    	long i=-1; 
    	try {
    		SQLiteDatabase db=this.getWritableDatabase();
    		
    		ContentValues values=new ContentValues();
    		values.put(KEY_MESSAGE, message);
    		values.put(KEY_DATE, date);
    		
    		i=db.insert(TABLE_NOTIFICATION, null, values);
    		
		} catch (SQLException e) {
			e.printStackTrace();
		}
    	
    	return i;
    }
    
    /**
     * Returns all notification rows with every column, in no set order, or null if the query
     * threw.
     */
    public Cursor getAllMessage(){
    	Cursor c =null;
    	try {
    		SQLiteDatabase db=this.getReadableDatabase();
    		
    		c=db.query(TABLE_NOTIFICATION, null, null, null, null, null, null);
    		
    		if(c!=null){
    			// getCount makes the cursor run its query now, inside the try, rather than when
    			// the caller first reads it.
    			c.getCount();
    		}
    		
		} catch (SQLException e) {
			e.printStackTrace();
		}    	
    	return c;
    }
    /**
     * Delete all rows from all tables
     * */
    public void resetTables(){
        // Empties all six tables but keeps their structure, so the next login and sync start from
        // no rows.
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete All Rows
        
        db.delete(TABLE_LOGIN, null, null);
        db.delete(TABLE_MST_CATEGORY, null, null);
        db.delete(TABLE_MST_TESTSET, null, null);
        db.delete(TABLE_QUESTION, null, null);
        db.delete(TABLE_USER_SCORE, null, null);
        db.delete(TABLE_NOTIFICATION, null, null);
        
        db.close();
    }
 
}
