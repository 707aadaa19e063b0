package com.dorvidex.models;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * One punch of a punch card: its code and whether it has been punched, for the user in user_id.
 */
public class PunchCardPunch implements Serializable {
	private static final long serialVersionUID = -1163820981374430552L;

	public String theId;
	public String punchCode;
	public boolean punched;
	public String user_id;

	public PunchCardPunch(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		punchCode = UniversalMethods.getJsonElementString(dic, "punchCode");
		punched = UniversalMethods.getJsonElementString(dic, "punched").equalsIgnoreCase("yes");
		user_id = UniversalMethods.getJsonElementString(dic, "user_id");
	}

	/**
	 * Valid when it has a code and belongs to the logged in user.
	 */
	public boolean isValidPunch(Activity context) {
		return punchCode.length() > 0 && user_id.equalsIgnoreCase(UniversalMethods.getStoredStringForKey(context, "loginID"));
	}
}
