/*
 * Pages through a list of photos one at a time. The static helper stores the list and a start
 * index in the fragment's arguments, then pushes the fragment. onCreateView restores both values,
 * wires Previous and Next to showPhoto with position minus or plus one, and shows the starting
 * photo. showPhoto wraps the index, updates the image and texts, and writes the new position back
 * into the arguments, so a rebuilt view reopens on the last photo shown.
 */
package com.dorvidex.oureventappgae;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.PhotoItem;

import java.util.ArrayList;

/**
 * Shows one photo of a list, its title and date; Previous and Next step through the list.
 */
public class PhotoGalleryFragment extends CustomFragment
{
	private static final long serialVersionUID = -5530744935405291307L;

	public static void pushToPhotoGalleryFragment(Activity activity, ArrayList<PhotoItem> photoItems, PhotoItem photoItem, Object option1, Object option2, Object option3)
	{
		PhotoGalleryFragment fragment = new PhotoGalleryFragment();

		Bundle args = new Bundle();
		args.putSerializable("photoItems", photoItems);
		// indexOf returns -1 for a photo not in the list, and Math.max turns that into 0, so the
		// gallery then opens on the first photo.
		args.putInt("position", Math.max(0, photoItems.indexOf(photoItem)));
		fragment.setArguments(args);

		UniversalMethods.pushToFragment(activity, fragment);
	}

	private ArrayList<PhotoItem> photoItems;
	/**
	 * Index into photoItems of the photo on screen; showPhoto keeps it in range.
	 */
	private int position;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		photoItems = (ArrayList<PhotoItem>)getArguments().getSerializable("photoItems");
		position = getArguments().getInt("position");

		final View v = inflater.inflate(R.layout.photogallery_fragment, parent, false);

		setupPage("Photos", "", true, false);

		v.findViewById(R.id.previousButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View button)
			{
				// The listeners read position when clicked, so each press moves on from whichever
				// photo is showing.
				showPhoto(v, position - 1);
			}
		});
		v.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View button)
			{
				showPhoto(v, position + 1);
			}
		});

		showPhoto(v, position);
		return v;
	}

	/**
	 * Shows the photo at index, wrapping around both ends of the list.
	 */
	void showPhoto(View v, int index)
	{
		// Adding the size before the modulo turns -1 into the last index. With 3 photos, Previous
		// from 0 gives (-1+3)%3 = 2, and Next from 2 gives (3+3)%3 = 0. This handles one step
		// below zero, which is all the buttons produce. An empty list makes the modulo throw
		// ArithmeticException.
		position = (index + photoItems.size()) % photoItems.size();
		PhotoItem photoItem = photoItems.get(position);

		((ReusedImageView)v.findViewById(R.id.photoImageView)).setImageWithName(photoItem.imageName);
		((TextView)v.findViewById(R.id.titleTextView)).setText(photoItem.title);
		((TextView)v.findViewById(R.id.dateTextView)).setText(UniversalMethods.getDateStringWithMillisecondsString(photoItem.creationDate, "M/dd/yy"));
		// Writing back to the arguments bundle keeps the index if the view is rebuilt, for example
		// on returning to this fragment from the back stack.
		getArguments().putInt("position", position);
	}
}
