/*
 * An event entry of the home feed, built from one JSON object; each field is "" when its key is
 * absent or null, and creationDate keeps the raw text.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class EventItem extends NewsFeedItem implements Serializable {
	private static final long serialVersionUID = 6630126449727368012L;

	public String theId;

	public EventItem(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		title = UniversalMethods.getJsonElementString(dic, "title");
		description = UniversalMethods.getJsonElementString(dic, "description");
		creationDate = UniversalMethods.getJsonElementString(dic, "creationDate");
	}
}
