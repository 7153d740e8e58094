/*
 * Converts a JSON array of plus-asked users into MinimalUser objects through UserDao. It also
 * holds a private save that writes a PlusAsked row only when that pair of user id and answer id is
 * not already stored.
 */
package com.garvalio.android.database.dao;

import android.content.Context;

import com.garvalio.android.database.DatabaseCalls;
import com.garvalio.android.model.PlusAsked;
import com.garvalio.android.model.delegates.MinimalUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlusAskedDao {

DatabaseCalls databaseCalls;
    Context context;

    public PlusAskedDao(Context context) {
        this.databaseCalls = new DatabaseCalls(context);
        this.context = context;
    }

    private void save(PlusAsked plusAsked) {
        if (!databaseCalls.isDataAlreadyInDB(DatabaseCalls.TABLE_PLUSASKED_ANSWER, DatabaseCalls.COLUMN_USER_ID, plusAsked.getUser_id(),DatabaseCalls.COLUMN_ANSWER_ID,plusAsked.getAnswer_id())) {
            this.databaseCalls.write(plusAsked);
        }
    }

    /**
     * Keeps the array order and writes no rows; a non-object entry makes getJSONObject throw,
     * which ends the whole conversion.
     */
    public List<MinimalUser> convertJSONArrayToPojoWithoutSave(JSONArray plusAskedList) throws Exception{
        List<MinimalUser> plusAskeds = new ArrayList<>();
        for (int i = 0; i < plusAskedList.length(); i++) {
            JSONObject plusAsked = plusAskedList.getJSONObject(i);
            plusAskeds.add(new UserDao(context).convertMinimalObjectToPojo(plusAsked));
        }
        return plusAskeds;
    }

}
