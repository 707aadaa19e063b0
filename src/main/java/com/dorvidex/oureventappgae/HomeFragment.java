/*
 * Shows the home screen: a list whose header holds the business logo, followed by a merged feed of
 * news, events, photos, surveys, tweets and Facebook posts from the current business. onCreateView
 * attaches broadcast receivers for business data refresh success and failure, adds the header,
 * sets the adapter and calls loadPage. loadPage rebuilds the shared newsFeedItems field and
 * notifies the adapter, and onDetach detaches the receivers. The inner ListViewAdapter reads
 * newsFeedItems, caps the row count at the business's homePostsCount, and on a tap pushes a detail
 * screen chosen by the item's exact class.
 */
package com.dorvidex.oureventappgae;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvidex.customclass.CustomBroadCastReceiver;
import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.EventItem;
import com.dorvidex.models.FacebookItem;
import com.dorvidex.models.NewsFeedItem;
import com.dorvidex.models.NewsItem;
import com.dorvidex.models.PhotoItem;
import com.dorvidex.models.Section;
import com.dorvidex.models.SurveyItem;
import com.dorvidex.models.TwitterItem;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeFragment extends CustomFragment
{
	private static final long serialVersionUID = 1063765828011773176L;

	/**
	 * Same argument-Bundle pattern as the other fragments, with no item attached; only the section
	 * and the flag are stored.
	 */
	public static HomeFragment newInstance(Section currentSection, boolean ignorePageUpdates)
    {
		HomeFragment fragment = new HomeFragment();
    	
		Bundle args = new Bundle();
        args.putSerializable("section", currentSection);
        args.putBoolean("ignorePageUpdates",ignorePageUpdates);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A public no-argument constructor is required so Android can recreate the fragment.
     */
    public HomeFragment()
    {

    }

	/**
	 * Created once per view in onCreateView; it shares newsFeedItems with loadPage.
	 */
	private ListViewAdapter listViewAdapter;
	/**
	 * Stays null until loadPage runs; in the meantime the adapter reports zero rows.
	 */
	private ArrayList<NewsFeedItem> newsFeedItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.home_fragment, parent, false);
        
		// Each helper's return value replaces the field, and onDetach passes the same fields to
		// detachBroadcastReceiver, assigning its result back.
		successMessageReceiver = CustomBroadCastReceiver.createAttachBroadcastReceiver(
				successMessageReceiver, getContext(), this, "BusinessDataRefreshSuccess", "BusinessDataRefreshSuccess");
		
		failureMessageReceiver = CustomBroadCastReceiver.createAttachBroadcastReceiver(
				failureMessageReceiver, getContext(), this, "BusinessDataRefreshFailure", "BusinessDataRefreshFailure");
		
		ListView lv = (ListView)v.findViewById(R.id.homeListView);
		
		// The header is inflated with the ListView as parent only for layout parameters and is not
		// attached, because addHeaderView attaches it. Older platforms require headers to be added
		// before setAdapter.
		View headerView = inflater.inflate(R.layout.home_header, lv, false);
		lv.addHeaderView(headerView);
		
		listViewAdapter = new ListViewAdapter();
		lv.setAdapter(listViewAdapter);
		
        loadPage(v);
        
        return v;
    }
    
    CustomBroadCastReceiver successMessageReceiver = null;
    CustomBroadCastReceiver failureMessageReceiver = null;
    
	@Override
    public void onDetach()
    {
		successMessageReceiver = CustomBroadCastReceiver.detachBroadcastReceiver(getContext(), successMessageReceiver);
		failureMessageReceiver = CustomBroadCastReceiver.detachBroadcastReceiver(getContext(), failureMessageReceiver);
		
    	super.onDetach();
    }

	@Override
	public void onResume()
	{
		super.onResume();
		
		// This only redraws the rows. The list itself is rebuilt only in loadPage, so a survey
		// taken in the meantime stays listed until loadPage runs again.
		listViewAdapter.notifyDataSetChanged();
	}
	
    /**
     * Does nothing when v is null; otherwise it rebuilds the header, the top bar and the feed.
     */
    public void loadPage(final View v)
    {
    	if (v != null)
    	{
            // Without a section, the page gets an empty title and id.
            if (currentSection != null)
            {
            	setupPage(currentSection.name, currentSection.theId, false, true, true, "Refresh", "");
            }
            else
        	{
            	setupPage("", "", false, true, true, "Refresh", "");
        	}

	        // The top left button refreshes the business data
            getActivity().findViewById(R.id.topLeftButton).setOnClickListener(new View.OnClickListener()
            {
				@Override
				public void onClick(View arg0)
				{
					// Refresh the app's business object
					((MainFragmentActivity)getActivity()).refreshBusinessWithInterface(null, true);
				}
            });
            
        	((ReusedImageView)v.findViewById(R.id.homeCoverImageView)).setImageWithName(getBusiness().logo);
        	
        	// Each category is gathered in turn and included when its home flag is null or equals
        	// "yes", ignoring case. Any other value, for example "no", leaves that whole category
        	// out.
        	ArrayList<NewsFeedItem> newsFeedItemsUnsorted = new ArrayList<NewsFeedItem>();

        	if (getBusiness().homeNews == null || getBusiness().homeNews.equalsIgnoreCase("yes"))
        	{
	    		for (NewsItem newsItem : getBusiness().newsItems)
	    		{
	    			newsFeedItemsUnsorted.add(newsItem);
	    		}
        	}
        	
        	if (getBusiness().homeEvents == null || getBusiness().homeEvents.equalsIgnoreCase("yes"))
        	{
	    		for (EventItem eventItem : getBusiness().eventItems)
	    		{
	    			newsFeedItemsUnsorted.add(eventItem);
	    		}
        	}
        	
        	if (getBusiness().homePictures == null || getBusiness().homePictures.equalsIgnoreCase("yes"))
        	{
	    		for (PhotoItem photoItem : getBusiness().photoItems)
	    		{
	    			newsFeedItemsUnsorted.add(photoItem);
	    		}
        	}
        	
        	if (getBusiness().homeSurveys == null || getBusiness().homeSurveys.equalsIgnoreCase("yes"))
        	{
	    		for (SurveyItem surveyItem : getBusiness().surveyItems)
	    		{
	    			// A survey appears only if it is not hidden from the main section and the user
	    			// has not yet taken it.
	    			if (surveyItem.hideFromMainSection == false)
	    			{
	    				if (!surveyItem.userHasTakenSurvey(getActivity(), true))
	    				{
	    					newsFeedItemsUnsorted.add(surveyItem);
	    				}
	    			}
	    		}
        	}
    		
        	if (getBusiness().homeTwitter == null || getBusiness().homeTwitter.equalsIgnoreCase("yes"))
        	{
	    		for (TwitterItem twitterItem : getBusiness().twitterItems)
	    		{
	    			newsFeedItemsUnsorted.add(twitterItem);
	    		}
        	}
        	
        	if (getBusiness().homeFacebook == null || getBusiness().homeFacebook.equalsIgnoreCase("yes"))
        	{
	    		for (FacebookItem facebookItem : getBusiness().facebookItems)
	    		{
	    			newsFeedItemsUnsorted.add(facebookItem);
	    		}
        	}
    		
    		// The order comes from sortNewsFeedItems; the adapter then shows only the first
    		// homePostsCount items of the sorted list.
    		newsFeedItems = UniversalMethods.sortNewsFeedItems(newsFeedItemsUnsorted);
    		
    		listViewAdapter.notifyDataSetChanged();
    	}
    }

    public class ListViewAdapter extends BaseAdapter implements Serializable
    {
		private static final long serialVersionUID = 2051443315886130409L;
		
		/**
		 * Returns the smaller of the list size and homePostsCount. For example, 12 items with a
		 * count of 10 gives 10 rows, while 4 items gives 4.
		 */
		@Override
		public int getCount()
		{
			if (newsFeedItems == null)
			{
				return 0;
			}
			
			if (newsFeedItems.size() < getBusiness().homePostsCount)
			{
				return newsFeedItems.size();
			}
			
			return getBusiness().homePostsCount;
		}

		@Override
		public Object getItem(int position)
		{
			// Always returns null; getView reads newsFeedItems directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			// Row ids are simply the positions.
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			// Fonts are set only when a row is first inflated, and recycled rows keep them.
			// Colours, texts and the icon are set on every bind, because a recycled row may have
			// shown another item.
			if (v == null)
			{
			    LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    v = inflater.inflate(R.layout.newsfeed_item, parent, false);

			    TextView titleTextView = (TextView)v.findViewById(R.id.titleNewsFeedItemTextView);
				TextView descriptionTextView = (TextView)v.findViewById(R.id.descriptionNewsFeedItemTextView);
				
				UniversalMethods.setCustomFontTrebuchet(getActivity(), titleTextView);
				UniversalMethods.setCustomFontAvenir(getActivity(), descriptionTextView);
			}
			
			TextView titleTextView = (TextView)v.findViewById(R.id.titleNewsFeedItemTextView);
			TextView descriptionTextView = (TextView)v.findViewById(R.id.descriptionNewsFeedItemTextView);
			TextView dateTextView = (TextView)v.findViewById(R.id.dateTextView);
			titleTextView.setTextColor(getBusiness().primaryColor);
			v.findViewById(R.id.dividerLine).setBackgroundColor(getBusiness().dividerColor);

			final NewsFeedItem newsFeedItem = newsFeedItems.get(position);

			titleTextView.setText(newsFeedItem.title);
			descriptionTextView.setText(newsFeedItem.description);
			dateTextView.setText(UniversalMethods.getDateStringWithMillisecondsString(newsFeedItem.creationDate, "M/dd/yy"));
			
			ReusedImageView typeImageView = (ReusedImageView)v.findViewById(R.id.typeNewsFeedItemImageView);
			// The checks compare exact classes, so a subclass of any of these types would get no
			// icon and no click action.
			if (newsFeedItem.getClass() == NewsItem.class)
			{
				typeImageView.setImageResource(R.drawable.category_icon_news);
			}
			else if (newsFeedItem.getClass() == EventItem.class)
			{
				typeImageView.setImageResource(R.drawable.category_icon_events);
			}
			else if (newsFeedItem.getClass() == PhotoItem.class)
			{
				typeImageView.setImageResource(R.drawable.category_icon_photos);
			}
			else if (newsFeedItem.getClass() == SurveyItem.class)
			{
				typeImageView.setImageResource(R.drawable.category_icon_surveys);
			}
			else if (newsFeedItem.getClass() == TwitterItem.class)
			{
				typeImageView.setImageResource(R.drawable.twitter_newsfeed_icon);
			}
			else if (newsFeedItem.getClass() == FacebookItem.class)
			{
				typeImageView.setImageResource(R.drawable.facebook_newsfeed_icon);
				
				// A Facebook post with an empty description shows its postDescription instead.
				if (newsFeedItem.description.length() == 0)
				{
					descriptionTextView.setText(((FacebookItem)newsFeedItem).postDescription);
				}
			}
			
			// The listener is replaced on every bind so that it captures the item now shown in
			// this row.
			v.setOnClickListener(new View.OnClickListener()
			{
                @Override
                public void onClick(View v)
                {
                    if (newsFeedItem.getClass() == NewsItem.class)
                    {
                    	UniversalMethods.pushToFragment(getActivity(), NewsItemFragment.newInstance(currentSection, false, (NewsItem)newsFeedItem));
                    }
                    else if (newsFeedItem.getClass() == EventItem.class)
                    {
                    	EventItemFragment.pushToEventItem((MainFragmentActivity)getActivity(), currentSection, (EventItem)newsFeedItem);
                    }
                    else if (newsFeedItem.getClass() == PhotoItem.class)
                    {
                    	// The gallery receives the business's full photo list along with the photo
                    	// that was tapped.
                    	PhotoGalleryFragment.pushToPhotoGalleryFragment(
                    			getActivity(),
                    			getBusiness().photoItems,
                    			(PhotoItem)newsFeedItem,
                    			null,
                    			null,
                    			null);
                    }
                    else if (newsFeedItem.getClass() == SurveyItem.class)
                    {
                    	SurveyItem surveyItem = (SurveyItem)newsFeedItem;

                    	// Whether the survey was taken is checked again at tap time, since the
                    	// list may be out of date. A taken survey shows an alert, and a null intro
                    	// fragment leads to no navigation.
                    	if (surveyItem.userHasTakenSurvey(getActivity(), true) == false)
                    	{
                    		final SurveyItemIntroFragment nextFragment = SurveyItemIntroFragment.newInstance((MainFragmentActivity)getActivity(), currentSection, false, surveyItem, false);
                    		if (nextFragment != null)
                    		{
                    			UniversalMethods.pushToFragment(getActivity(), nextFragment);
                    		}
                    	}
                    	else
                    	{
                        	UniversalMethods.showAlert(getActivity(), "You have already taken this survey.");
                    	}
                    }
                    else if (newsFeedItem.getClass() == TwitterItem.class)
                    {
                    	UniversalMethods.pushToFragment(getActivity(), TwitterItemFragment.newInstance(currentSection, false, (TwitterItem)newsFeedItem));
                    }
                    else if (newsFeedItem.getClass() == FacebookItem.class)
                    {
                    	UniversalMethods.pushToFragment(getActivity(), FacebookItemFragment.newInstance(currentSection, false, (FacebookItem)newsFeedItem));
                    }
                }
            });

			return v;
	    }
    }
}
