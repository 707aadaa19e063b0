/*
 * Builds a Facebook entry from one JSON object, reading each key through getJsonElementString so
 * absent or null values become "".
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * A Facebook post; postDescription is the post's own text, shown where description is empty.
 */
public class FacebookItem extends NewsFeedItem implements Serializable {
	private static final long serialVersionUID = 1759313640380528873L;

	public String theId;
	public String postDescription;

	public FacebookItem(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		title = UniversalMethods.getJsonElementString(dic, "title");
		description = UniversalMethods.getJsonElementString(dic, "description");
		creationDate = UniversalMethods.getJsonElementString(dic, "creationDate");
		// Kept apart from description; FacebookItemFragment shows it when description is empty.
		postDescription = UniversalMethods.getJsonElementString(dic, "postDescription");
	}
}
