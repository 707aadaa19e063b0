/*
 * Builds a location from one JSON object, collecting its menu section ids as text.
 */
package com.dorvidex.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A place of the business; menuArray lists the ids of the menu sections served there.
 */
public class Location implements Serializable {
	private static final long serialVersionUID = 2938516634077419311L;

	public String theId;
	public String name;
	public ArrayList<String> menuArray = new ArrayList<String>();

	public Location(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		name = UniversalMethods.getJsonElementString(dic, "name");

		// A missing menuArray leaves the list empty; an entry that cannot be read as text stops
		// the loop, keeping the ids read before it.
		try {
			JsonArray menuAr = dic.get("menuArray").getAsJsonArray();

			for (int n = 0; n < menuAr.size(); n++) {
				menuArray.add(menuAr.get(n).getAsString());
			}
		} catch (Exception e) {}
	}
}
