/*
 * A Twitter entry of the home feed, built from one JSON object; each field is "" when its key is
 * absent or null, and creationDate keeps the raw text.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class TwitterItem extends NewsFeedItem implements Serializable {
	private static final long serialVersionUID = -4082917752243180541L;

	public String theId;

	public TwitterItem(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		title = UniversalMethods.getJsonElementString(dic, "title");
		description = UniversalMethods.getJsonElementString(dic, "description");
		creationDate = UniversalMethods.getJsonElementString(dic, "creationDate");
	}
}
