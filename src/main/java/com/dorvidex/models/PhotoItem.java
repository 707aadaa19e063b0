/*
 * Describes a photo in the news feed, filled from a Gson object or left blank by the no-argument
 * constructor.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class PhotoItem extends NewsFeedItem implements Serializable {

	private static final long serialVersionUID = 1902483559953728324L;
	public String theId;
	public String imageName;
	public String uploadedBy_id;

	/**
	 * Blank strings everywhere except uploadedBy_id, which gets "-1".
	 */
	public PhotoItem(){
		theId = "";
		title = "";
		description = "";
		creationDate = "";
		imageName = "";
		uploadedBy_id = "-1";
	}

	public PhotoItem(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		title = UniversalMethods.getJsonElementString(dic, "title");
		description = UniversalMethods.getJsonElementString(dic, "description");
		creationDate = UniversalMethods.getJsonElementString(dic, "creationDate");
		imageName = UniversalMethods.getJsonElementString(dic, "imageName");
		uploadedBy_id = UniversalMethods.getJsonElementString(dic, "uploadedBy_id");
	}
}
