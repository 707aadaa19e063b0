/*
 * Shows the details of one menu item passed in the fragment arguments: its title, subtitle, abv,
 * ibu, availability and description, an optional website button, and either the item's picture or
 * a placeholder image for the business. newInstance packs the section, the ignorePageUpdates flag
 * and the item into a Bundle. onCreateView reads the item back, inflates the layout, calls
 * setupPage and fills the views. The item must be in the arguments before the view is created,
 * because every view is filled from menuItem's fields.
 */
package com.dorvidex.oureventappgae;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.MenuItem;
import com.dorvidex.models.Section;

import java.io.Serializable;

public class FinderObjectDetailsFragment extends CustomFragment
{
	private static final long serialVersionUID = 4447484052829394544L;

	/**
	 * Stores the three values under string keys in the argument Bundle; of these, onCreateView
	 * here reads back only "menuItem".
	 */
	public static FinderObjectDetailsFragment newInstance(Section currentSection, boolean ignorePageUpdates, MenuItem menuItem)
    {
		FinderObjectDetailsFragment fragment = new FinderObjectDetailsFragment();
    	
		Bundle args = new Bundle();
        args.putSerializable("section", currentSection);
        args.putBoolean("ignorePageUpdates", ignorePageUpdates);
        args.putSerializable("menuItem", menuItem);
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Android recreates fragments through a public no-argument constructor, so all input has to
     * travel in the arguments Bundle instead.
     */
    public FinderObjectDetailsFragment()
    {

    }
    
    /**
     * Set from the arguments in onCreateView; the website button's click listener reads it again
     * later, at tap time.
     */
    private MenuItem menuItem;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		if (args != null)
		{
			// Any failure to read or cast the argument is swallowed, and menuItem keeps whatever
			// value it already had.
			try
			{
				Serializable objectData = args.getSerializable("menuItem");
				if (objectData != null)
				{
					menuItem = (MenuItem)objectData;
				}
		    }
		    catch (Exception e)
		    {
		    }
		}
		
		// Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.finderobjectdetails_fragment, parent, false);
        
    	setupPage("Beer Finder", null, true, false);
        
    	TextView nameTextView = (TextView)v.findViewById(R.id.nameTextView);
    	TextView subNameTextView = (TextView)v.findViewById(R.id.subNameTextView);
    	TextView abvTextView = (TextView)v.findViewById(R.id.abvTextView);
    	TextView ibuTextView = (TextView)v.findViewById(R.id.ibuTextView);
    	TextView availableTextView = (TextView)v.findViewById(R.id.availableTextView);
    	TextView descriptionTextView = (TextView)v.findViewById(R.id.descriptionTextView);
    	
    	ReusedImageView menuItemImageView = (ReusedImageView)v.findViewById(R.id.menuItemImageView);
    	ReusedImageView placeholderImageView = (ReusedImageView)v.findViewById(R.id.placeholderImageView);
		
		nameTextView.setText(menuItem.title);
		subNameTextView.setText(menuItem.subtitle);
		abvTextView.setText(menuItem.abv);
		ibuTextView.setText(menuItem.ibu);
		availableTextView.setText(menuItem.available);
		
		// A non-empty URL shows the button, and an empty one hides it. The label falls back to
		// "Learn More" when websiteText is empty.
		if (menuItem.websiteURL.length() > 0)
		{
			View linkButton = v.findViewById(R.id.websiteButton);
			linkButton.setVisibility(View.VISIBLE);
			
			if (menuItem.websiteText.length() > 0)
			{
				((TextView)v.findViewById(R.id.websiteButtonTextView)).setText(menuItem.websiteText);
			}
			else
			{
				((TextView)v.findViewById(R.id.websiteButtonTextView)).setText("Learn More");
			}
			
			linkButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) 
				{
					UniversalMethods.openBrowser(getActivity(), menuItem.websiteURL);
				}
			});
		}
		else
		{
			v.findViewById(R.id.websiteButton).setVisibility(View.GONE);
		}

		descriptionTextView.setText(menuItem.itemDescription);
		
    	// With a picture name, the image is loaded by name and the placeholder is hidden.
    	// Otherwise the item image is hidden and a placeholder bitmap, chosen by the current
    	// business id, is shown instead.
    	if (menuItem.picture.length() > 0)
        {
    		menuItemImageView.setImageWithName(menuItem.picture);
            placeholderImageView.setVisibility(View.GONE);
        }
    	else
    	{
    		menuItemImageView.setVisibility(View.GONE);
    		
        	String businessID = getBusiness().theId;
        	
        	placeholderImageView.setImageBitmap(UniversalMethods.loadPlaceholder(getActivity(),
        			UniversalMethods.getMenuPlaceholderName(businessID), businessID));
        	
        	placeholderImageView.setVisibility(View.VISIBLE);
    	}
        
        return v;
	}
}
