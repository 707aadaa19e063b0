/*
 * One price line of a menu item read from JSON: a title and its cost, both kept as text and ""
 * when absent.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class MenuItemPrice implements Serializable {
	private static final long serialVersionUID = 7781053904268301145L;

	public String title;
	public String cost;

	public MenuItemPrice(JsonObject dic){
		title = UniversalMethods.getJsonElementString(dic, "title");
		cost = UniversalMethods.getJsonElementString(dic, "cost");
	}
}
