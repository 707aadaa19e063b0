/*
 * Builds a business group's settings from one Gson object, and also pushes two of its values into
 * static state kept by UniversalMethods, so loading a group changes the refresh period and images
 * URL that the rest of the app sees. The constructor only calls loadWithJSON, which can be called
 * again to reload. Each list field is rebuilt into a fresh list and then assigned, so entries from
 * an earlier load are dropped. Preview businesses with their event items, linked accounts and
 * tutorials are parsed in that order, each in its own try block, so a bad section does not stop
 * the others.
 */
package com.dorvidex.models;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

import timber.log.Timber;

public class BusinessGroup implements Serializable{
	private static final long serialVersionUID = -194631600799024134L;
	public String theId;
	public String name;
	public boolean requireAppLogin;
	public int appStyle;
	public boolean showEventYear;
	public String backButtonText;
	public boolean skipBusinessPreview;
	public boolean allowSignUp;
	public int defaultSplashTime;
	public String picture;
	public ArrayList<People> globalLinkedAccountsArray;
	public ArrayList<Business> previewBusinessesArray;
	public ArrayList<Tutorial> tutorials = new ArrayList<Tutorial>();

	public BusinessGroup(Activity context, JsonObject dic){
		loadWithJSON(context, dic);
	}

	public void loadWithJSON(Activity context, JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");

		// Only a non-empty value changes the shared refresh period; text that Long.parseLong
		// rejects, such as "10s", leaves the previous period in place.
		if (UniversalMethods.getJsonElementString(dic, "refreshPeriod").length() > 0) {
			try {
				UniversalMethods.setRefreshPeriod(Long.parseLong(UniversalMethods.getJsonElementString(dic, "refreshPeriod")));
			} catch (Exception e) {
			}
		}
		Timber.d("GET REFRESH PERIOD 1: " + UniversalMethods.getRefreshPeriod());

		if (UniversalMethods.getJsonElementString(dic, "imagesURL").length() > 0) {
			try {
				UniversalMethods.setImagesURL(UniversalMethods.getJsonElementString(dic, "imagesURL"));
			} catch (Exception e) {
			}
		}
		Timber.d("GET IMAGES URL 1: " + UniversalMethods.getImagesURL());

		name = UniversalMethods.getJsonElementString(dic, "name");
		// Login is required unless the value is "no" in any case, so "yes", "" or any other text
		// gives true; the flags below work the other way round and are true only for "yes".
		requireAppLogin = ! UniversalMethods.getJsonElementString(dic, "requireAppLogin").equalsIgnoreCase("no");
		showEventYear = UniversalMethods.getJsonElementString(dic, "showEventYear").equalsIgnoreCase("yes");
		backButtonText = UniversalMethods.getJsonElementString(dic, "backButtonText");
		skipBusinessPreview = UniversalMethods.getJsonElementString(dic, "skipBusinessPreview").equalsIgnoreCase("yes");
		allowSignUp = UniversalMethods.getJsonElementString(dic, "allowSignUp").equalsIgnoreCase("yes");
		defaultSplashTime = UniversalMethods.getJsonElementInt(dic, "defaultSplashTime");
		appStyle = UniversalMethods.getJsonElementInt(dic, "appStyle");
		picture = UniversalMethods.getJsonElementString(dic, "picture");

		ArrayList<Business> businessesPreview = new ArrayList<>();

		try {
			// Gson's get returns null for an absent key, so a missing list throws here, is logged,
			// and leaves the preview list empty; a failure midway keeps the businesses added
			// before it.
			JsonArray businesslistPreviewArray = dic.get("businessListPreviewData").getAsJsonArray();

			for(int p=0; p < businesslistPreviewArray.size(); p++) {
				JsonObject businessDic = businesslistPreviewArray.get(p).getAsJsonObject();

				Business b = new Business();
				b.setPropertiesForJSON(context, businessDic);
				ArrayList<EventItem> eventArray = new ArrayList<EventItem>();
				try {
					JsonArray eventAr = businessDic.get("eventItem").getAsJsonArray();

					for(int n=0; n < eventAr.size(); n++) {
						JsonObject eventItem = eventAr.get(n).getAsJsonObject();

						EventItem e = new EventItem(eventItem);

						eventArray.add(e);
					}
				} catch (Exception eventException) {}

				// Replaces whatever eventItems the business held with the list from "eventItem",
				// which holds the events parsed before any failure.
				b.eventItems = eventArray;

				businessesPreview.add(b);
			}
		} catch (Exception e1) {
			Timber.d(e1, "business link from business group error");
		}

		previewBusinessesArray = businessesPreview;

		// load global linked accounts
		try {
			// Reset before the key check, so a reload without "linkedAccounts" clears the accounts
			// from an earlier load.
			globalLinkedAccountsArray = new ArrayList<>();

			if (dic.has("linkedAccounts")) {
				try {
					JsonArray linkedAccountsAr = dic.get("linkedAccounts").getAsJsonArray();

					for (int p=0; p < linkedAccountsAr.size(); p++) {
						JsonObject linkedDic = linkedAccountsAr.get(p).getAsJsonObject();

						People global = new People(linkedDic);

						globalLinkedAccountsArray.add(global);
					}
				} catch (Exception e) {
					Timber.d(e, "linked accounts");
				}
			}
		} catch (Exception e) {
		}

		ArrayList<Tutorial> tutorialItems = new ArrayList<Tutorial>();

		try {
			JsonArray tutorialAr = dic.get("tutorials").getAsJsonArray();

			for(int p=0; p < tutorialAr.size(); p++) {
				JsonObject tutorialDic = tutorialAr.get(p).getAsJsonObject();

				tutorialItems.add(new Tutorial(tutorialDic));
			}
		} catch (Exception e) {
		}

		tutorials = tutorialItems;
	}
}
