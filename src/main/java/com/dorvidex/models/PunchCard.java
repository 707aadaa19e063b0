/*
 * Reads a punch card from a Gson object: title, description, photos, the punch and redemption
 * counts, and the entries of "punchesArray", each built as a PunchCardPunch.
 */
package com.dorvidex.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

public class PunchCard implements Serializable{
	private static final long serialVersionUID = -6985484210488373123L;

	public String theId;

	public String title;
	public String punchDescription;
	public int requiredPunches;
	public int punchCardRedemptions;

	public String photo;
	public String punchPhoto;

	public ArrayList<PunchCardPunch> punchCardPunches;

	public PunchCard(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id") ;
		title = UniversalMethods.getJsonElementString(dic, "title");
		punchDescription = UniversalMethods.getJsonElementString(dic, "description");
		// The required count comes from the "punches" key, not from a key named "requiredPunches".
		requiredPunches = UniversalMethods.getJsonElementInt(dic, "punches");

		punchCardRedemptions = UniversalMethods.getJsonElementInt(dic, "punchCardRedemptions");

		photo = UniversalMethods.getJsonElementString(dic, "photo");
		punchPhoto = UniversalMethods.getJsonElementString(dic, "punchPhoto");

		punchCardPunches = new ArrayList<PunchCardPunch>();

		try {
            // A missing "punchesArray" leaves the list empty; a bad entry ends the loop but keeps
            // the punches already added.
            JsonArray punchArray = dic.get("punchesArray").getAsJsonArray();

			for(int j=0; j < punchArray.size(); j++){
				JsonObject punchDic = punchArray.get(j).getAsJsonObject();

				PunchCardPunch p = new PunchCardPunch(punchDic);
				punchCardPunches.add(p);
			}
		}
		catch (Exception e){
		}
	}
}
