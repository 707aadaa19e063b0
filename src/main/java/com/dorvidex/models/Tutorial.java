/*
 * One tutorial page read from JSON: its title and picture, both kept as text and "" when absent or
 * null.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

public class Tutorial implements Serializable {
	private static final long serialVersionUID = -8857401293376611830L;

	public String title;
	public String picture;

	public Tutorial(JsonObject dic){
		title = UniversalMethods.getJsonElementString(dic, "title");
		picture = UniversalMethods.getJsonElementString(dic, "picture");
	}
}
