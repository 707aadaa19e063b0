/*
 * Models one menu entry parsed from a Gson object, and also serves as a header row in menu lists.
 * A header is made with the no-argument constructor followed by setAsHeaderItem, which blanks
 * every displayed field, and setUpHeaderCell then builds its row view. The section_id links an
 * item to a Section of a Business, which isInBeerMenu and getMenuItemLocation search. Like and
 * dislike choices are kept on the device as a JSON array under the key "overrideMenuLikeDislikes",
 * whose entries take precedence over the status sent by the server; setLikeDislikeStatus writes
 * that array, sends the request and asks menu tables to reload.
 */
package com.dorvidex.models;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvidex.belfor.R;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class MenuItem implements Serializable {
	private static final long serialVersionUID = 7326370906313083103L;
	public String theId; // id in the database
	public String section_id; // id for the section (menu) that this item belongs to
	public String title; // name of the item
	public String subtitle; // some subtitles
	public String itemDescription; // description of the item
	public String cost; // price for the item
	public String picture; // filename of a picture
	public String surveyText;

	public String available;
	public boolean isHeader; // is this item a header?
	public boolean isFeatured; // is this item featured?

	public String websiteText; // the text to show on the button
	public String websiteURL; // the link to use on the button

	public String filterImage;
	public int filterPosition;

	public String abv;
	public String ibu;

	public MenuItemLikeDislike menuItemLikeDislike;
	public String customClassificationImage;

	public ArrayList<MenuItemPrice> prices; // prices for this item
	public ArrayList<String> surveysArray;
	public ArrayList<ItemImage> imagesArray;

	public MenuItem(){}

	public MenuItem(JsonObject dic){
		theId = UniversalMethods.getJsonElementString(dic, "id");
		title = UniversalMethods.getJsonElementString(dic, "title");
		itemDescription = UniversalMethods.getJsonElementString(dic, "description");
		cost = UniversalMethods.getJsonElementString(dic, "cost");
		picture = UniversalMethods.getJsonElementString(dic, "picture");
		websiteURL = UniversalMethods.getJsonElementString(dic, "websiteURL");
		websiteText = UniversalMethods.getJsonElementString(dic, "websiteText");
		surveyText = UniversalMethods.getJsonElementString(dic, "surveyText");
		subtitle = UniversalMethods.getJsonElementString(dic, "subtitle");
		abv = UniversalMethods.getJsonElementString(dic, "abv");
		ibu = UniversalMethods.getJsonElementString(dic, "ibu");
		available = UniversalMethods.getJsonElementString(dic, "available");

		filterImage = UniversalMethods.getJsonElementString(dic, "filterImage");
		try {
			// Text that Integer.parseInt rejects, such as "" or "2a", gives position 0.
			filterPosition = Integer.parseInt(UniversalMethods.getJsonElementString(dic, "filterPosition"));
		} catch (Exception e) {
			filterPosition = 0;
		}
		prices = new ArrayList<MenuItemPrice>();

		try {
            // An absent "prices" key or a non-object entry throws, leaving the prices parsed
            // before it; the same holds for the survey and image lists below.
            JsonArray pricesAr = dic.get("prices").getAsJsonArray();

			for(int j=0; j < pricesAr.size(); j++){
                JsonObject priceDic = pricesAr.get(j).getAsJsonObject();

				MenuItemPrice p = new MenuItemPrice(priceDic);

				prices.add(p);
			}
		} catch (Exception e) {
		}

		surveysArray = new ArrayList<String>();

		try {
            JsonArray surveyListAr = dic.get("surveyLink").getAsJsonArray();

			for(int j=0; j < surveyListAr.size(); j++) {
				// Survey links are kept as plain id strings, each element read with getAsString.
				String surveyId = surveyListAr.get(j).getAsString();
				surveysArray.add(surveyId);
			}
		} catch (Exception e) {}

		imagesArray = new ArrayList<>();

		try {
			JsonArray itemImageAr = dic.get("itemImages").getAsJsonArray();

			for(int o=0; o < itemImageAr.size(); o++) {
				JsonObject itemImage = itemImageAr.get(o).getAsJsonObject();

				ItemImage i = new ItemImage(itemImage);

				imagesArray.add(i);
			}
		} catch (Exception e) {}

		isFeatured = UniversalMethods.getJsonElementString(dic, "isFeatured").equalsIgnoreCase("yes");

		// "-1" marks an item with no section; the lookups below then match only a section whose id
		// is "-1".
		if (UniversalMethods.getJsonElementString(dic, "section_id").length() > 0) {
			section_id = UniversalMethods.getJsonElementString(dic, "section_id");
		} else {
			section_id = "-1";
		}

		menuItemLikeDislike = null;

		// The field stays null unless "menuItemLikeDislike" holds a JSON object; any other value
		// makes getAsJsonObject throw, and the exception is swallowed here.
		try {
			if (dic.has("menuItemLikeDislike")){
				JsonObject j = dic.get("menuItemLikeDislike").getAsJsonObject();

				if (j != null) {
					menuItemLikeDislike = new MenuItemLikeDislike(j);
				}
			}
		} catch (Exception e) {}

		customClassificationImage = "";

	}

	/**
	 * Blanks the displayed fields so the item renders as a header titled headerName; isFeatured
	 * and surveysArray are not touched.
	 */
	public void setAsHeaderItem(String headerName){
		this.isHeader = true;
		this.theId = "";
		this.title = headerName;
		this.cost = "";
		this.itemDescription = "";
		this.picture = "";
		this.customClassificationImage = "";

		this.websiteText = "";
		this.websiteURL = "";
		this.surveyText = "";
		this.subtitle = "";
		this.abv = "";
		this.ibu = "";

		this.available = "";

		this.filterImage = "";
		this.filterPosition = 0;

		this.section_id = "-1";

		this.prices = new ArrayList<MenuItemPrice>();
		this.imagesArray = new ArrayList<>();

		menuItemLikeDislike = null;
	}

	public View setUpHeaderCell(LayoutInflater inflater, ViewGroup parent){
		// Defaults to no line limit on the title.
		return setUpHeaderCell(inflater, parent, false);
	}

	public View setUpHeaderCell(LayoutInflater inflater, ViewGroup parent, boolean limitLines){
		// Uses the same row layout as full items and hides every part except the title; the
		// description text is set but stays hidden.
		View vi = inflater.inflate(R.layout.menuitem_item, parent, false);

		TextView titleTextView = (TextView) vi.findViewById(R.id.menuTitleTextView);
		TextView costTextView = (TextView) vi.findViewById(R.id.menuPriceTextView);
		TextView descriptionTextView = (TextView) vi.findViewById(R.id.menuDescriptionTextView);
		View checkboxHolder = vi.findViewById(R.id.checkboxHolder);
		TextView websiteURLButton = (TextView) vi.findViewById(R.id.websiteURLButton);

		vi.findViewById(R.id.customClassificationImage).setVisibility(View.GONE);

		ReusedImageView imageView = (ReusedImageView) vi.findViewById(R.id.menuItemImageView);

		checkboxHolder.setVisibility(View.GONE);

		descriptionTextView.setVisibility(View.GONE);
		descriptionTextView.setText(this.itemDescription);
		imageView.setVisibility(View.GONE);
		costTextView.setText("");
		titleTextView.setText(this.title);
		titleTextView.setTypeface(null, Typeface.NORMAL);
		
		// With limitLines the title stops at three lines ending in an ellipsis; otherwise both
		// settings are set to unlimited lines with no ellipsis.
		if (limitLines) {
			titleTextView.setMaxLines(3);
			
			titleTextView.setEllipsize(TextUtils.TruncateAt.END);
		} else {
			titleTextView.setMaxLines(Integer.MAX_VALUE);
			
			titleTextView.setEllipsize(null);
		}

		costTextView.setVisibility(View.GONE);
		websiteURLButton.setVisibility(View.GONE);
		vi.findViewById(R.id.findThisAtTextView).setVisibility(View.GONE);
		vi.findViewById(R.id.locationButton).setVisibility(View.GONE);
		vi.findViewById(R.id.likeDislikeArea).setVisibility(View.GONE);
		RelativeLayout surveysLayout = (RelativeLayout) vi.findViewById(R.id.surveysLayout);
		// Clears any survey views the layout holds, so a header row shows none.
		surveysLayout.removeAllViews();

		return vi;
	}

	/**
	 * Finds the first section of the business whose id equals section_id, ignoring case, and
	 * reports whether it is a beer menu; false when none matches.
	 */
	public boolean isInBeerMenu(Business business) {
		Section currentSection = null;

		for (Section section: business.sectionArray) {
			if (section.theId.equalsIgnoreCase(this.section_id)) {
				currentSection = section;
				break;
			}
		}

		if (currentSection != null) {
			return currentSection.isBeerMenu();
		}

		return false;
	}

	/**
	 * Walks from item to section to location: with section_id "12" and locations A with menuArray
	 * ["5"] and B with ["12","7"], the result is B, the first location listing the section; null
	 * when no section or no location matches.
	 */
	public Location getMenuItemLocation(Business business) {
		Section currentSection = null;

		for (Section section: business.sectionArray) {
			if (section.theId.equalsIgnoreCase(this.section_id)) {
				currentSection = section;
				break;
			}
		}

		if (currentSection != null) {
			for (Location l: business.locations) {
				for (String menuID: l.menuArray) {
					if (currentSection.theId.equalsIgnoreCase(menuID)) {
						return l;
					}
				}
			}
		}

		return null;
	}

	public String getUserLikeDislikeStatus(Activity context) {
		// stored override first, then the status from the server
		try {
			JSONArray likeDislikeHolder = null;

			try {
				// A missing or unparseable stored string counts as an empty array, so the server
				// status is used.
				likeDislikeHolder = new JSONArray(UniversalMethods.getStoredStringForKey(context, "overrideMenuLikeDislikes"));
			} catch (Exception e) {
				likeDislikeHolder = new JSONArray();
			}

			for (int n = 0; n < likeDislikeHolder.length(); n++) {
				JSONObject likeDislike = likeDislikeHolder.getJSONObject(n);

				// The first entry with this item's id wins; an entry without "menuItem_id" throws
				// JSONException, which ends the search and falls back to the server status.
				if (likeDislike.getString("menuItem_id").equalsIgnoreCase(this.theId)) {
					return likeDislike.getString("status");
				}
			}
		} catch (Exception e) {}

		if (this.menuItemLikeDislike != null) {
			return this.menuItemLikeDislike.status;
		}

		// An empty string means neither source has a status, which setLikeDislikeButtons draws as
		// both buttons off.
		return "";
	}

	/**
	 * Rewrites the stored array so this item has exactly one entry: earlier entries for its id are
	 * dropped and the new one is appended at the end, while other items' entries keep their order.
	 */
	public void setUserLikesDislikes(Activity context, String status){
		try {
			JSONArray likeDislikeHolder = null;

			try {
				likeDislikeHolder = new JSONArray(UniversalMethods.getStoredStringForKey(context, "overrideMenuLikeDislikes"));
			} catch (Exception e) {
				likeDislikeHolder = new JSONArray();
			}

			JSONArray newLikeDisLikeJSONArray = new JSONArray();

			for (int n = 0; n < likeDislikeHolder.length(); n++) {
				JSONObject likeDislike = likeDislikeHolder.getJSONObject(n);

				if (! likeDislike.getString("menuItem_id").equalsIgnoreCase(this.theId)) {
					newLikeDisLikeJSONArray.put(likeDislike);
				}
			}

			JSONObject newUserLikeDislike = new JSONObject();
			newUserLikeDislike.put("menuItem_id", this.theId);
			newUserLikeDislike.put("status", status);

			newLikeDisLikeJSONArray.put(newUserLikeDislike);

			// If anything above throws, the failure is only logged and the stored array is left as
			// it was.
			UniversalMethods.storeStringForKey(context, newLikeDisLikeJSONArray.toString(), "overrideMenuLikeDislikes");

		} catch (Exception e) {
			Timber.d(e, "SET LIKE DISLIKE FAIL");
		}
	}

	public void setLikeDislikeButtons(Activity context, TextView likeButton, TextView disLikeButton, SectionCustomization sectionCustomization) {
		String status = this.getUserLikeDislikeStatus(context);

		String likeButtonText = "";
		String likeButtonImageName = "optlike";
		String dislikeButtonText = "";
		String dislikeButtonImageName = "optdislike";

		// A custom image name replaces the default only when it is non-empty and differs from the
		// default name ignoring case; its text then comes from custom1, otherwise the button text
		// stays empty.
		if (sectionCustomization.custom2.length() > 0 && ! sectionCustomization.custom2.equalsIgnoreCase("optLike")) {
			likeButtonText = sectionCustomization.custom1;
			likeButtonImageName = sectionCustomization.custom2;
		}

		if (sectionCustomization.custom4.length() > 0 && ! sectionCustomization.custom4.equalsIgnoreCase("optDislike")) {
			dislikeButtonText = sectionCustomization.custom3;
			dislikeButtonImageName = sectionCustomization.custom4;
		}

		likeButton.setText(likeButtonText);
		disLikeButton.setText(dislikeButtonText);

		// Images are looked up by name plus "_on" or "_off": custom2 "star" with status "like"
		// gives drawable "star_on" for like and "optdislike_off" for dislike, and any status other
		// than like or dislike draws both off. A name with no drawable yields identifier 0, which
		// clears the background.
		if (status.equalsIgnoreCase("like")) {
			int likeImageIdentifier = context.getResources().getIdentifier("drawable/" + likeButtonImageName + "_on", null, context.getPackageName());
			likeButton.setBackgroundResource(likeImageIdentifier);

			int dislikeImageIdentifier = context.getResources().getIdentifier("drawable/" + dislikeButtonImageName + "_off", null, context.getPackageName());
			disLikeButton.setBackgroundResource(dislikeImageIdentifier);
		} else if (status.equalsIgnoreCase("dislike")) {
			int likeImageIdentifier = context.getResources().getIdentifier("drawable/" + likeButtonImageName + "_off", null, context.getPackageName());
			likeButton.setBackgroundResource(likeImageIdentifier);

			int dislikeImageIdentifier = context.getResources().getIdentifier("drawable/" + dislikeButtonImageName + "_on", null, context.getPackageName());
			disLikeButton.setBackgroundResource(dislikeImageIdentifier);
		} else {
			int likeImageIdentifier = context.getResources().getIdentifier("drawable/" + likeButtonImageName + "_off", null, context.getPackageName());
			likeButton.setBackgroundResource(likeImageIdentifier);

			int dislikeImageIdentifier = context.getResources().getIdentifier("drawable/" + dislikeButtonImageName + "_off", null, context.getPackageName());
			disLikeButton.setBackgroundResource(dislikeImageIdentifier);
		}
	}

	/**
	 * The local override is written before the reload broadcast, so a reload that reads
	 * getUserLikeDislikeStatus sees the new choice.
	 */
	public static void setLikeDislikeStatus(Activity context, String status, MenuItem menuItem) {
		menuItem.setUserLikesDislikes(context, status);
		UniversalMethods.updateLikeDislikeRequest(context, menuItem, status);
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("reloadMenuTables"));
	}
}
