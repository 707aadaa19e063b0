/*
 * Holds one offer read from a Gson object; every field is kept as the string the helper returns,
 * including isOneTimeOffer and redeemOptions, which are not interpreted here.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class Offer implements Serializable{
	private static final long serialVersionUID = 8666071417988846247L;

	public String theId;
	public String section_id;

	public String title;
	public String itemDescription;
	public String picture;
	public String expirationDate;
	public String isOneTimeOffer;
	public String punchCode;
	public String redeemOptions;

	public Offer(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		title = UniversalMethods.getJsonElementString(dic, "title");
		itemDescription = UniversalMethods.getJsonElementString(dic, "description");
		expirationDate = UniversalMethods.getJsonElementString(dic, "expirationDate");
		picture = UniversalMethods.getJsonElementString(dic, "picture");

		isOneTimeOffer = UniversalMethods.getJsonElementString(dic, "isOneTimeOffer");
		punchCode = UniversalMethods.getJsonElementString(dic, "punchCode");
		redeemOptions = UniversalMethods.getJsonElementString(dic, "redeemOptions");

		// An empty section id is stored as "-1", the same no-section marker that MenuItem uses.
		if (UniversalMethods.getJsonElementString(dic, "section_id").length() > 0) {
			section_id = UniversalMethods.getJsonElementString(dic, "section_id");
		} else {
			section_id = "-1";
		}
	}
}
