/*
 * Builds a survey entry for the home feed and checks the ids stored on this device to tell whether
 * the survey has been taken.
 */
package com.dorvidex.models;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.Arrays;

public class SurveyItem extends NewsFeedItem implements Serializable {
	private static final long serialVersionUID = 8018377906236213522L;

	public String theId;
	public boolean hideFromMainSection;

	public SurveyItem(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		title = UniversalMethods.getJsonElementString(dic, "title");
		description = UniversalMethods.getJsonElementString(dic, "description");
		creationDate = UniversalMethods.getJsonElementString(dic, "creationDate");
		// Only "yes", in any case, hides the survey; an absent key or other text keeps it shown.
		hideFromMainSection = UniversalMethods.getJsonElementString(dic, "hideFromMainSection").equalsIgnoreCase("yes");
	}

	/**
	 * Surveys taken on this device are stored under "takenSurveys" as comma separated ids;
	 * checkStored false asks nothing and gives false.
	 */
	public boolean userHasTakenSurvey(Activity activity, boolean checkStored) {
		// Ids are matched whole: stored "12,40" matches theId "40" but not "4".
		return checkStored && Arrays.asList(UniversalMethods.getStoredStringForKey(activity, "takenSurveys").split(",")).contains(theId);
	}
}
