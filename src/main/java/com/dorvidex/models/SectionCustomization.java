package com.dorvidex.models;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;

/**
 * A named set of up to four values that changes how a section looks; each is "" when absent.
 */
public class SectionCustomization implements Serializable {
	private static final long serialVersionUID = 4470912306351928840L;

	public String name;
	public String custom1, custom2, custom3, custom4;

	public SectionCustomization(JsonObject dic){
		name = UniversalMethods.getJsonElementString(dic, "name");
		custom1 = UniversalMethods.getJsonElementString(dic, "custom1");
		custom2 = UniversalMethods.getJsonElementString(dic, "custom2");
		custom3 = UniversalMethods.getJsonElementString(dic, "custom3");
		custom4 = UniversalMethods.getJsonElementString(dic, "custom4");
	}
}
