/*
 * Holds the contact lists for the contacts screens: phone-book invites, FF entries, suggestions
 * and updates, each filled by appending the entries of a JSON array. Separate lazily created
 * instances keep the default, all-contacts, all-FF and all-updates screens apart, each built with
 * the first Context passed to its getter. Invites live in two lists, the shown list and a snapshot
 * of every invite loaded, so searchInvites can narrow the shown list and later restore it. The
 * clear methods empty lists in place, and the FF and updates see-more flags go back to false
 * whenever entries of that kind are loaded.
 */
package com.garvalio.android.wrapper.tabs;

import android.content.Context;

import com.garvalio.android.database.dao.UserDao;
import com.garvalio.android.model.contacts.FFModel;
import com.garvalio.android.model.contacts.InviteModel;
import com.garvalio.android.model.contacts.SuggestionsModel;
import com.garvalio.android.model.contacts.UpdatesModel;
import com.garvalio.android.utils.Valids;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactsListWrapper {

	private static ContactsListWrapper instance = null;
	private static ContactsListWrapper allContactsInstance = null;
	private static ContactsListWrapper allFFInstance = null;
	private static ContactsListWrapper allUpdatesInstance = null;
	/**
	 * Shown invites; searchInvites replaces this list with a filtered copy, so a reference
	 * obtained earlier from getInviteModels does not see the new list.
	 */
	private List<InviteModel> inviteModels;
	/**
	 * Every invite loaded since the last clear; searchInvites rebuilds the shown list from it.
	 */
	private List<InviteModel> backedInviteModel;
	private List<FFModel> ffModels;
	private List<SuggestionsModel> suggestionsModels;
	private List<UpdatesModel> updatesModels;
	/**
	 * Both flags default to false and are reset to false at the start of each load of their kind,
	 * so a true value lasts only until the next load.
	 */
	private Boolean ffSeeMore = false;
	private Boolean updatesSeeMore = false;
	private UserDao userDao;
		
	public static ContactsListWrapper getInstance(Context mContext) {
		if (instance == null) {
			instance = new ContactsListWrapper(mContext);
		}
		return instance;
	}

	public static ContactsListWrapper getAllContactsInstance(Context mContext) {
		if (allContactsInstance == null) {
			allContactsInstance = new ContactsListWrapper(mContext);
		}
		return allContactsInstance;
	}
	public static ContactsListWrapper getAllFFInstance(Context mContext) {
		if (allFFInstance == null) {
			allFFInstance = new ContactsListWrapper(mContext);
		}
		return allFFInstance;
	}
	public static ContactsListWrapper getAllUpdatesInstance(Context mContext) {
		if (allUpdatesInstance == null) {
			allUpdatesInstance = new ContactsListWrapper(mContext);
		}
		return allUpdatesInstance;
	}
	

	public ContactsListWrapper(Context mContext) {
		inviteModels = new Vector<InviteModel>();
		backedInviteModel = new Vector<InviteModel>();
		ffModels = new Vector<FFModel>();
		suggestionsModels = new Vector<SuggestionsModel>();
		updatesModels = new Vector<UpdatesModel>();
		userDao = new UserDao(mContext);
	}

	public Boolean getFfSeeMore() {
		return ffSeeMore;
	}
	public void setFfSeeMore(Boolean ffSeeMore) {
		this.ffSeeMore = ffSeeMore;
	}
	public Boolean getUpdatesSeeMore() {
		return updatesSeeMore;
	}
	public void setUpdatesSeeMore(Boolean updatesSeeMore) {
		this.updatesSeeMore = updatesSeeMore;
	}
	
	public List<InviteModel> getInviteModels() {
		return inviteModels;
	}

	/**
	 * Replacing the shown invites leaves the snapshot untouched, so the next searchInvites call
	 * rebuilds from the snapshot and drops this list.
	 */
	public void setInviteModels(List<InviteModel> inviteModels) {
		this.inviteModels = inviteModels;
	}

	public List<FFModel> getFfModels() {
		return ffModels;
	}

	public void setFfModels(List<FFModel> ffModels) {
		this.ffModels = ffModels;
	}

	public List<SuggestionsModel> getSuggestionsModels() {
		return suggestionsModels;
	}

	public void setSuggestionsModels(List<SuggestionsModel> suggestionsModels) {
		this.suggestionsModels = suggestionsModels;
	}

	public List<UpdatesModel> getUpdatesModels() {
		return updatesModels;
	}

	public void setUpdatesModels(List<UpdatesModel> updatesModels) {
		this.updatesModels = updatesModels;
	}

	/**
	 * Appends rather than replaces, so loading the same page twice gives duplicates; clearALL is
	 * the only method here that empties updatesModels.
	 */
	public void convertUpdatesJSONtoPojo(JSONArray jsonArray) throws Exception {
		updatesSeeMore = false;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject updateObject = jsonArray.getJSONObject(i);
			UpdatesModel updatesModel = new UpdatesModel();
			updatesModel.setTag(Valids.fixInValidWithEmpty(updateObject
					.getString("tag")));
			updatesModel.setFollowFlag(updateObject.getInt("follow_flag"));
			updatesModel.setTime(updateObject.getString("time"));
			updatesModel.setFollowPage(updateObject.getString("follow_page"));
			updatesModel.setMinimalUser(userDao
					.convertMinimalObjectToPojo(updateObject
							.getJSONObject("user")));
			updatesModels.add(updatesModel);
		}
	}

	/**
	 * Appends invites to the shown list and to the snapshot of the whole invite list, which
	 * searchInvites filters from.
	 */
	public void convertInvitesJSONtoPojo(JSONArray jsonArray) throws Exception {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject invitesObject = jsonArray.getJSONObject(i);
			InviteModel inviteModel = new InviteModel();
			inviteModel.setTag(Valids.fixInValidWithEmpty(invitesObject
					.getString("tag")));
			inviteModel
					.setContactName(invitesObject.getString("contact_name"));
			inviteModel.setPhoneNumber(Valids.fixInValidWithEmpty(invitesObject
					.getString("phone_number")));
			inviteModels.add(inviteModel);
			// The snapshot gets each new invite too, so that contacts which a search hid from
			// inviteModels stay in it.
			backedInviteModel.add(inviteModel);
		}
	}
	/**
	 * Search the phone book
	 * @param search
	 * @throws Exception
	 */
	public void searchInvites(String search) throws Exception {
		// Starting from a fresh copy of the snapshot makes each search filter the full list, not
		// the previous result; an empty search therefore restores every invite, and a null search
		// throws at isEmpty.
		inviteModels = new Vector<InviteModel>(backedInviteModel);
		if (search.isEmpty()) {
			return;
		}
		//Filter without destroying the original
		for (Iterator<InviteModel> iterator = inviteModels.iterator(); iterator
				.hasNext();) {
			InviteModel invitesModel = iterator.next();
			// Matching is a case-insensitive substring test on the contact name: searching "an"
			// keeps "Dan" and "ANNA" but drops "Bob".
			if (!(invitesModel.getContactName().toLowerCase().contains(search
					.toLowerCase()))) {
				iterator.remove();
			}
		}

	}

	public void convertSuggestionsJSONtoPojo(JSONArray jsonArray)
			throws Exception {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject suggestionsObject = jsonArray.getJSONObject(i);
			SuggestionsModel suggestionsModel = new SuggestionsModel();
			suggestionsModel.setTag(Valids.fixInValidWithEmpty(suggestionsObject
					.getString("tag")));
			suggestionsModel
					.setFollowFlag(suggestionsObject.getInt("follow_flag"));
			suggestionsModel.setFollowPage(suggestionsObject
					.getString("follow_page"));
			suggestionsModel.setMinimalUser(userDao
					.convertMinimalObjectToPojo(suggestionsObject
							.getJSONObject("user")));
			suggestionsModels.add(suggestionsModel);
		}
	}

	/**
	 * Appends like the other converters and resets ffSeeMore first; FF_Category and user are
	 * required keys.
	 */
	public void convertFFJSONtoPojo(JSONArray jsonArray) throws Exception {
		ffSeeMore = false;
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject ffObject = jsonArray.getJSONObject(i);
			FFModel ffModel = new FFModel();
			ffModel.setTag(Valids.fixInValidWithEmpty(ffObject.getString("tag")));
			ffModel.setCategory(ffObject.getString("FF_Category"));
			ffModel.setMinimalUser(userDao.convertMinimalObjectToPojo(ffObject
					.getJSONObject("user")));
			ffModels.add(ffModel);
		}
	}

	/**
	 * For Clearing ALL THE IMPORTED CONTACTS
	 */
	public void clearALL(){
		ffModels.clear();
		suggestionsModels.clear();
		inviteModels.clear();
		// Clearing the snapshot as well keeps a later search from bringing back invites that were
		// cleared.
		backedInviteModel.clear();
		updatesModels.clear();
	}
	/**
	 * For clearing the invite contacts
	 */
	public void clearinviteModels(){
		inviteModels.clear();;
		backedInviteModel.clear();
	}
	
}
