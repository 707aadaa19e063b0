/*
 * Builds a news entry from a Gson object, filling its own id and the title, description and
 * creationDate fields it inherits from NewsFeedItem.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class NewsItem extends NewsFeedItem implements Serializable {
	private static final long serialVersionUID = 3822392943968722637L;

	public String theId;

	public NewsItem(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		title = UniversalMethods.getJsonElementString(dic, "title");
		description = UniversalMethods.getJsonElementString(dic, "description");
		creationDate = UniversalMethods.getJsonElementString(dic, "creationDate");
	}
}
