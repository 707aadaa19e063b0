package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * The user's like or dislike of a menu item as the server has it: "like", "dislike" or "".
 */
public class MenuItemLikeDislike implements Serializable {
	private static final long serialVersionUID = -5216608723466925719L;

	public String status;

	public MenuItemLikeDislike(JsonObject dic){
		status = UniversalMethods.getJsonElementString(dic, "status");
	}
}
