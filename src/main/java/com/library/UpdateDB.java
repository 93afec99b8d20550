/*
 * Applies arrays of server records to the local tables through the shared DatabaseHandler, and
 * after an array is fully written it records the sync date under that table's own
 * shared-preference key. It also pushes locally saved scores to the server through UserFunctions,
 * deleting each one the server accepts, and turns the stored user uid into an int id.
 */
package com.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.util.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateDB {
	private DatabaseHandler db;
	private Context ctx;
	private SharedPreferences p;
	/**
	 * Each key holds the Utility.getCurrentDate value from the last array of that kind that was
	 * applied without a JSON error.
	 */
	public static final String PREF_CAT_DATE="cat";
	public static final String PREF_SET_DATE="set";
	public static final String PREF_QUEST_DATE="quest";
	
	public UpdateDB(Context ctxs){
		ctx=ctxs;
		db=DatabaseHandler.getInstance(ctx);
		p=PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	public void updateCatTbl(JSONArray array){
		
		if(array != null){
			
			try {
				for(int i=0;i<array.length();i++){
					JSONObject o=array.getJSONObject(i);
					
					// A missing key or a value of the wrong type throws JSONException, which ends
					// the loop: rows already written stay, the rest are skipped, and the sync date
					// is not updated.
					db.updateCategoryTables(o.getInt("Id"),o.getString("Name"),o.getBoolean("IsActive"),o.getString("UpdatedDate"));										
					
				}
				
				p.edit().putString(PREF_CAT_DATE, Utility.getCurrentDate()).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
	}
	}
	
	public void updateSetTbl(JSONArray array){
		
		if(array != null){
			
			try {
				for(int i=0;i<array.length();i++){
					JSONObject o=array.getJSONObject(i);
					
					db.updateTestSetTables(o.getInt("Id"),o.getInt("CategoryId"),o.getString("Name"),
									o.getInt("Duration"),o.getInt("NoofQuestion"),o.getBoolean("IsActive"),
									o.getString("UpdatedDate"));										
					
				}
				
				p.edit().putString(PREF_SET_DATE, Utility.getCurrentDate()).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
	}
	}
	
	public void updateQuestionTbl(JSONArray array){
		
		if(array != null){
			
			try {
				for(int i=0;i<array.length();i++){
					JSONObject o=array.getJSONObject(i);
					
					db.updateTestQuestionTables(o.getInt("Id"),o.getInt("TestsetID"), 
									o.getInt("CategoryID"),o.getString("QuestionName"),
									o.getString("Option1"),o.getString("Option2"),
									o.getString("Option3"),o.getString("Option4"),
									o.getInt("CurrectAnswer"),o.getBoolean("IsActive"),
									o.getString("UpdatedDate"));										
					
				}
				
				p.edit().putString(PREF_QUEST_DATE, Utility.getCurrentDate()).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	// Uploads locally stored scores and deletes each one the server accepted
	public void uploadUSerScore(UserFunctions f){
		Cursor c=db.getScore();
		if(c!=null){
			c.moveToFirst();
			int i=c.getCount();
			if(i>0){
				for(int y=0;y<i;y++){
					
					// A result above zero counts as accepted and removes the local row; any other
					// result keeps the row for the next upload. updated_at is not sent.
					int result = f.submitTestResult(
							c.getInt(c.getColumnIndex(DatabaseHandler.KEY_USER_ID)),
							c.getInt(c.getColumnIndex(DatabaseHandler.KEY_TEST_SET_ID)),
							c.getInt(c.getColumnIndex(DatabaseHandler.KEY_TOTAL_ANSWERED_Q)),
							c.getInt(c.getColumnIndex(DatabaseHandler.KEY_UNATTEMPTED)),
							c.getInt(c.getColumnIndex(DatabaseHandler.KEY_COMPLETION_TIME)),
							c.getInt(c.getColumnIndex(DatabaseHandler.KEY_TOTAL_QUEST)));
					
					if(result>0){
						db.deleteScore(c.getInt(c.getColumnIndex(DatabaseHandler.KEY_ID)));
					}
					c.moveToNext();
				}
			}
			c.close();
		}
	}
	
	public int getUserId(){
		int id=0;
		try {
			// The login row's uid text is parsed as an int. With no user the map has no uid and
			// this throws, as it does for a non-numeric uid, and the method then returns 0.
			id=Integer.valueOf(db.getUserDetails().get(DatabaseHandler.KEY_UID));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
	public void closeDB(){
		db.close();
	}
}
