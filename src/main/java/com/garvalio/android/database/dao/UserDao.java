/*
 * Parses user JSON into full User or MinimalUser objects and reads the current user back from the
 * database by the id that AuthO keeps. convertObjectToPojo accepts either a flat user object or
 * one with a nested user object. It takes identity fields from the inner object and counts and
 * flags from the outer one, stores share_button in AuthO as a side effect, and upserts the result.
 * convertMinimalObjectToPojo reads only identity and picture fields and writes nothing.
 */
package com.garvalio.android.database.dao;

import android.content.Context;

import com.garvalio.android.database.DatabaseCalls;
import com.garvalio.android.model.User;
import com.garvalio.android.model.delegates.MinimalUser;
import com.garvalio.android.storage.AuthO;
import com.garvalio.android.utils.Valids;

import org.json.JSONObject;

public class UserDao {
    DatabaseCalls databaseCalls;
    AuthO authO;

    public UserDao(Context context) {
        this.databaseCalls = new DatabaseCalls(context);
        this.authO = new AuthO(context);
    }

    private void save(User user) {
        if (databaseCalls.isDataAlreadyInDB(DatabaseCalls.TABLE_USER, DatabaseCalls.COLUMN_IDENTIFIER, user.getId()))
            this.databaseCalls.update(user);
        else
            this.databaseCalls.write(user);
    }

    /**
     * Looks up the stored user row for the id that AuthO.getUserId returns.
     */
    public MinimalUser getCurrentUser() {
        MinimalUser minimalUser = databaseCalls.getCurrentUser(authO.getUserId());
        return minimalUser;
    }

    /**
     * Example: {"user":{"userid":"7","name":"A"},"friends_count":"3"} gives id 7 and name A from
     * the inner object and friendsCount 3 from the outer one. Fields whose keys fail isValidJSON
     * stay unset, and the user is saved even when no id key matched.
     */
    public User convertObjectToPojo(JSONObject userObject) throws Exception {
        User user = new User();
        // share_button is written to AuthO before any user field is read, so it is stored even if
        // a later getter throws.
        if (Valids.isValidJSON(userObject, "share_button"))
            authO.setDefaultShare(userObject.getString("share_button"));

        JSONObject userObjectInner = userObject;
        if (Valids.isValidJSON(userObjectInner, "user"))
            userObjectInner = userObject.getJSONObject("user");

        // user_id is preferred, and userid is read only when user_id is not valid.
        if (Valids.isValidJSON(userObjectInner, "user_id"))
            user.setId(userObjectInner.getString("user_id"));
        else if (Valids.isValidJSON(userObjectInner, "userid"))
            user.setId(userObjectInner.getString("userid"));

        if (Valids.isValidJSON(userObjectInner, "name"))
            user.setName(userObjectInner.getString("name"));
        if (Valids.isValidJSON(userObjectInner, "bio"))
            user.setBio(userObjectInner.getString("bio"));
        if (Valids.isValidJSON(userObjectInner, "phone_number"))
            user.setPhoneNo(userObjectInner.getString("phone_number"));
        if (Valids.isValidJSON(userObjectInner, "pic_flag"))
            user.setPicFlag(userObjectInner.getInt("pic_flag"));
        if (Valids.isValidJSON(userObjectInner, "anon_flag"))
            user.setAnnonFlag(userObjectInner.getInt("anon_flag"));
        if (Valids.isValidJSON(userObjectInner, "pic_color"))
            user.setPicColor(userObjectInner.getString("pic_color"));
        if (Valids.isValidJSON(userObjectInner, "pic_letter"))
            user.setPicLetter(userObjectInner.getString("pic_letter"));
        if (Valids.isValidJSON(userObjectInner, "username"))
            user.setUserName(userObjectInner.getString("username"));
        // From here on the keys are read from the outer object, not from the nested user.
        if (Valids.isValidJSON(userObject, "follow_page"))
            user.setFollow_page(userObject.getString("follow_page"));
        if (Valids.isValidJSON(userObject, "friends_count"))
            user.setFriendsCount(userObject.getString("friends_count"));
        if (Valids.isValidJSON(userObject, "message_count"))
            user.setMessageCount(userObject.getString("message_count"));
        if (Valids.isValidJSON(userObject, "follower_count"))
            user.setFollowersCount(userObject.getString("follower_count"));
        if (Valids.isValidJSON(userObject, "following_count"))
            user.setFollowingCount(userObject.getString("following_count"));
        if (Valids.isValidJSON(userObject, "follow_flag"))
            user.setFollowFlag(userObject.getInt("follow_flag"));
        if (Valids.isValidJSON(userObject, "blocked_flag"))
            user.setBlocked(userObject.getInt("blocked_flag"));
        save(user);
        return user;
    }


    /**
     * Any getter error is printed and the partly filled user is returned, so callers such as
     * PlusAskedDao get an object for every entry; nothing is saved.
     */
    public MinimalUser convertMinimalObjectToPojo(JSONObject minimalUserObject) throws Exception {
        MinimalUser user = new MinimalUser();
        try {
            if (Valids.isValidJSON(minimalUserObject, "user_id"))
                user.setId(minimalUserObject.getString("user_id"));
            else if (Valids.isValidJSON(minimalUserObject, "userid"))
                user.setId(minimalUserObject.getString("userid"));

            if (Valids.isValidJSON(minimalUserObject, "name"))
                user.setName(minimalUserObject.getString("name"));

            if (Valids.isValidJSON(minimalUserObject, "pic_flag"))
                user.setPicFlag(minimalUserObject.getInt("pic_flag"));
            if (Valids.isValidJSON(minimalUserObject, "anon_flag"))
                user.setAnnonFlag(minimalUserObject.getInt("anon_flag"));
            if (Valids.isValidJSON(minimalUserObject, "pic_color"))
                user.setPicColor(minimalUserObject.getString("pic_color"));
            if (Valids.isValidJSON(minimalUserObject, "pic_letter"))
                user.setPicLetter(minimalUserObject.getString("pic_letter"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }
}
