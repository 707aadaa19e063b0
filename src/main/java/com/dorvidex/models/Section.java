/*
 * Builds a section from one JSON object, parsing its customizations with Business.parseArray, and
 * lets screens look a customization up by name.
 */
package com.dorvidex.models;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One section of the app; template_id names the screen that shows it.
 */
public class Section implements Serializable {
	private static final long serialVersionUID = -3906520542932839237L;

	public String theId;
	public String name;
	public String template_id;
	public boolean beerMenu;
	public ArrayList<SectionCustomization> sectionCustomizations;

	public Section(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		name = UniversalMethods.getJsonElementString(dic, "name");
		template_id = UniversalMethods.getJsonElementString(dic, "template_id");
		// Only "yes", in any case, sets the flag; "no", an absent key or any other text gives
		// false.
		beerMenu = UniversalMethods.getJsonElementString(dic, "isBeerMenu").equalsIgnoreCase("yes");
		// Never null, so getSectionCustomization can loop without a check; a missing array gives
		// an empty list.
		sectionCustomizations = Business.parseArray(dic, "sectionCustomization", SectionCustomization::new);
	}

	public boolean isBeerMenu() {
		return beerMenu;
	}

	/**
	 * The customization with this name, ignoring case; null when the section has none.
	 */
	public SectionCustomization getSectionCustomization(Activity context, String name) {
		// When two customizations share a name that differs only in case, the first one in the
		// list is returned.
		for (SectionCustomization sectionCustomization : sectionCustomizations) {
			if (sectionCustomization.name.equalsIgnoreCase(name)) {
				return sectionCustomization;
			}
		}
		return null;
	}
}
