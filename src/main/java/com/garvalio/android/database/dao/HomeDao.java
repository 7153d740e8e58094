/*
 * Wraps a question payload string in a Home record stamped with the current time and with
 * interacted set to 0. It then writes the record, updating the row with the same id if one exists.
 */
package com.garvalio.android.database.dao;

import android.content.Context;

import com.garvalio.android.database.DatabaseCalls;
import com.garvalio.android.model.Home;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeDao {
    DatabaseCalls databaseCalls;

    public HomeDao(Context context) {
        this.databaseCalls = new DatabaseCalls(context);
    }

    private void save(List<Home> homes) {
        for (Home home : homes) {
            if (databaseCalls.isDataAlreadyInDB(DatabaseCalls.TABLE_HOME, DatabaseCalls.COLUMN_IDENTIFIER, home.getId())) {
                databaseCalls.update(home);
            } else
                this.databaseCalls.write(home);
        }
    }

    /**
     * Takes the id and raw question data text as given; nothing is parsed here.
     */
    public void extractHomeData(String id, String quesData) throws Exception {
        List<Home> homes = new ArrayList<>();
        homes.add(convertObjectToPojo(id, quesData));
        save(homes);
    }

    private Home convertObjectToPojo(String id, String quesData) throws Exception {
        Home home = new Home();
        home.setId(id);
        home.setInteracted(0);
        home.setQuesData(quesData);
        // The timestamp is the current time in milliseconds, so extracting the same id again
        // refreshes it.
        home.setTimeStamp(Calendar.getInstance().getTimeInMillis());
        return home;
    }
}
