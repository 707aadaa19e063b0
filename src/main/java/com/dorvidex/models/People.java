/*
 * Builds an account entry from one JSON object, keeping only its id and name as text, each "" when
 * absent or null.
 */
package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * An account linked to the business group.
 */
public class People implements Serializable {
	private static final long serialVersionUID = 3391874260513277604L;

	public String theId;
	public String name;

	public People(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		name = UniversalMethods.getJsonElementString(dic, "name");
	}
}
