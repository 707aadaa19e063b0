/*
 * Wraps one image name read from JSON under "imageName"; it is "" when the key is absent or null.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class ItemImage implements Serializable {
	private static final long serialVersionUID = -7049342018529737166L;

	public String imageName;

	public ItemImage(JsonObject dic){
		imageName = UniversalMethods.getJsonElementString(dic, "imageName");
	}
}
