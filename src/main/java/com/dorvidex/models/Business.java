/*
 * Holds one business parsed from the backend's JSON. setPropertiesForJSON fills each field from
 * one object, reading text through UniversalMethods so absent keys give "" or 0, and hands each
 * nested array to parseArray with the matching model constructor. punchCards is never touched by
 * parsing, so it keeps whatever cards it held before.
 */
package com.dorvidex.models;

import android.app.Activity;
import android.graphics.Color;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.function.Function;

/**
 * The business the app shows: its look, its home feed settings and content, its sections and
 * locations. punchCards holds the logged in user's cards, filled by UniversalMethods.updatePunchCards.
 */
public class Business implements Serializable {
	private static final long serialVersionUID = 5271736490158329604L;

	public String theId;
	public String name;
	public String logo;
	public int primaryColor;
	public int dividerColor;
	/**
	 * 0 when the key is absent or not a whole number, as with defaultSectionId.
	 */
	public int homePostsCount;
	public int defaultSectionId;

	// "yes" or absent (null) shows that kind of item on the home feed.
	public String homeNews, homeEvents, homePictures, homeSurveys, homeTwitter, homeFacebook;

	public ArrayList<NewsItem> newsItems;
	public ArrayList<EventItem> eventItems;
	public ArrayList<PhotoItem> photoItems;
	public ArrayList<SurveyItem> surveyItems;
	public ArrayList<TwitterItem> twitterItems;
	public ArrayList<FacebookItem> facebookItems;
	public ArrayList<PunchCard> punchCards = new ArrayList<PunchCard>();
	public ArrayList<Section> sectionArray;
	public ArrayList<Location> locations;

	public void setPropertiesForJSON(Activity context, JsonObject dic) {
		theId = UniversalMethods.getJsonElementString(dic, "id");
		name = UniversalMethods.getJsonElementString(dic, "name");
		logo = UniversalMethods.getJsonElementString(dic, "logo");
		// A value such as "#FF8800" parses to its color; an absent key or text that is not a color
		// gives the fallback.
		primaryColor = parseColor(UniversalMethods.getJsonElementString(dic, "primaryColor"), Color.BLACK);
		dividerColor = parseColor(UniversalMethods.getJsonElementString(dic, "dividerColor"), Color.LTGRAY);
		homePostsCount = UniversalMethods.getJsonElementInt(dic, "homePostsCount");
		defaultSectionId = UniversalMethods.getJsonElementInt(dic, "defaultSection_id");

		homeNews = flag(dic, "homeNews");
		homeEvents = flag(dic, "homeEvents");
		homePictures = flag(dic, "homePictures");
		homeSurveys = flag(dic, "homeSurveys");
		homeTwitter = flag(dic, "homeTwitter");
		homeFacebook = flag(dic, "homeFacebook");

		newsItems = parseArray(dic, "newsItem", NewsItem::new);
		eventItems = parseArray(dic, "eventItem", EventItem::new);
		photoItems = parseArray(dic, "photoItem", PhotoItem::new);
		surveyItems = parseArray(dic, "surveyItem", SurveyItem::new);
		twitterItems = parseArray(dic, "twitterItem", TwitterItem::new);
		facebookItems = parseArray(dic, "facebookItem", FacebookItem::new);
		sectionArray = parseArray(dic, "section", Section::new);
		locations = parseArray(dic, "location", Location::new);
	}

	/**
	 * Unlike getJsonElementString, keeps an absent key and a JSON null apart from text: both give
	 * null, while a present value, even "no", is returned as it is.
	 */
	private static String flag(JsonObject dic, String key) {
		return dic.has(key) && !dic.get(key).isJsonNull() ? UniversalMethods.getJsonElementString(dic, key) : null;
	}

	private static int parseColor(String color, int fallback) {
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * A missing array gives an empty list; a bad entry stops parsing there, keeping earlier entries.
	 */
	static <T> ArrayList<T> parseArray(JsonObject dic, String key, Function<JsonObject, T> parser) {
		// Package visible so Section can reuse it; it never returns null, so callers iterate
		// without checks.
		ArrayList<T> items = new ArrayList<T>();
		try {
			// A missing key makes dic.get return null, and the call then throws into the empty
			// catch with items still empty.
			JsonArray array = dic.get(key).getAsJsonArray();

			for (int n = 0; n < array.size(); n++) {
				// Each element must be an object; for [obj, obj, 5, obj] the number throws and two
				// items are returned.
				items.add(parser.apply(array.get(n).getAsJsonObject()));
			}
		} catch (Exception e) {
		}
		return items;
	}
}
