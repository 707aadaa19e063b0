/*
 * Shows one punch card: a list header with the card's photo, title, description, current punch
 * code, redemption count and a congratulations note, then one row per required punch, and a thin
 * grey footer. The card arrives serialized in the fragment arguments and is stored in a field that
 * both the header code in onCreateView and the inner adapter read. The header shows the code of an
 * open (valid, unpunched) punch if there is one, or else the newest punch's code once the card has
 * enough punches. Each row is shown either opaque with a tinted check mark or faded without it.
 */
package com.dorvidex.oureventappgae;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.PunchCard;
import com.dorvidex.models.PunchCardPunch;
import com.dorvidex.models.Section;

import java.io.Serializable;

public class PunchCardDetailsFragment extends CustomFragment {
    private static final long serialVersionUID = -7833272622455994745L;

    /**
     * Set from the "punchCard" argument in onCreateView before the header or adapter read it.
     */
    private PunchCard punchCard;

    /**
     * The card is put in the arguments bundle rather than a field so it can be restored with the
     * fragment; onCreateView reads it back under the same "punchCard" key.
     */
    public static PunchCardDetailsFragment newInstance(Section section, boolean ignorePageUpdates, PunchCard punchCard) {
        PunchCardDetailsFragment fragment = new PunchCardDetailsFragment();

        // this is really important in order to save the state across screen
        // configuration changes for example
        Bundle args = new Bundle();
        args.putSerializable("section", section);
        args.putBoolean("ignorePageUpdates", ignorePageUpdates);
        args.putSerializable("punchCard", punchCard);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // we set the variable from the bundle
        Bundle args = getArguments();
        if (args != null) {
            try {
                // If the read or the cast throws, the exception is swallowed and punchCard keeps
                // whatever value it already had.
                Serializable serializable = args.getSerializable("punchCard");
                if (serializable != null) {
                    punchCard = (PunchCard) serializable;
                }
            }
            catch (Exception ex) {
            }
        }
        
        View rootView = inflater.inflate(R.layout.punchcarddetails_fragment, container, false);


        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        // The header is inflated against the list view so its layout params suit a list header; an
        // empty photo name hides the image view instead of loading one.
        View headerView = inflater.inflate(R.layout.punchcarddetails_header, listView, false);

        // SET HEADER STUFF
        if (punchCard.photo.length() > 0) {
            ReusedImageView imageView = (ReusedImageView) headerView.findViewById(R.id.imageView);
            imageView.setImageWithName(punchCard.photo);
        }
        else {
            headerView.findViewById(R.id.imageView).setVisibility(View.GONE);
        }

        // TITLE
        TextView textView = (TextView) headerView.findViewById(R.id.titleTextView);
        textView.setText(punchCard.title);

        // DESCRIPTION
        textView = (TextView) headerView.findViewById(R.id.descriptionTextView);
        textView.setText(punchCard.punchDescription);

        // SERVER CODE
        // if there is still an open punch, show that one.
        String serverCode = "Refresh Your App To Get Your Punch Code";
        boolean hasOpenPunch = false;
        // Later matches overwrite earlier ones, so when several punches are open the last one in
        // the list supplies the code.
        for (PunchCardPunch punchCardPunch: punchCard.punchCardPunches) {
            if (punchCardPunch.isValidPunch(getActivity()) && punchCardPunch.punched == false) {
                serverCode = punchCardPunch.punchCode;
                hasOpenPunch = true;
            }
        }

        // if there is no open punch
        // show the most recently used punch
        if (hasOpenPunch == false && punchCard.punchCardPunches.size() >= punchCard.requiredPunches) {
            // Falls back to the newest punch's code when no punch is open and the card has at
            // least requiredPunches punches; otherwise the refresh prompt above stays.
            serverCode = punchCard.punchCardPunches.get(
                punchCard.punchCardPunches.size() - 1).punchCode;
        }

        textView = (TextView) headerView.findViewById(R.id.serverCodeTextView);
        textView.setText(serverCode);

        // REDEMPTION NUMBER
        if (punchCard.punchCardRedemptions >= 0) {
            // A negative redemption count hides the whole row; zero or more is shown as a number.
            headerView.findViewById(R.id.redemptionNumLayout).setVisibility(View.VISIBLE);

            textView = (TextView) headerView.findViewById(R.id.redemptionNumTextView);

            textView.setText(punchCard.punchCardRedemptions + "");
        }
        else {
            headerView.findViewById(R.id.redemptionNumLayout).setVisibility(View.GONE);
        }

        // Uses the same test as the code fallback above, so the congratulations note appears
        // exactly when the newest punch's code is displayed.
        if (hasOpenPunch == false && punchCard.punchCardPunches.size() >= punchCard.requiredPunches) {
            headerView.findViewById(R.id.congratulationsTextView).setVisibility(View.VISIBLE);
        }
        else {
            headerView.findViewById(R.id.congratulationsTextView).setVisibility(View.GONE);
        }

        listView.addHeaderView(headerView);

        LinearLayout linearLayout = new LinearLayout(getActivity());

        listView.addFooterView(linearLayout);
        // The height of 20 is in pixels, giving a fixed grey strip under the last row.
        linearLayout.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 20));
        linearLayout.setBackgroundColor(Color.parseColor("#D1D1D1"));



        ListViewAdapter listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);

        setupPage(punchCard.title, currentSection.theId, true, true, true);

        return rootView;
    }

    public class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row per required punch, not per punch received: a card needing 10 punches with 3
            // recorded still lists 10 rows.
            return punchCard.requiredPunches;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Work done only when a row is first inflated (font, tinted check mark, punch photo),
            // since these are the same for every row and survive recycling.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.punchcardpunch_item, parent, false);


                TextView countTextView = (TextView) convertView.findViewById(R.id.countTextView);
                UniversalMethods.setCustomFontTrebuchet(getActivity(), countTextView);

                // CHECK MARK
                ReusedImageView checkMarkImageView = (ReusedImageView) convertView.findViewById(R.id.checkMarkImageView);
                Drawable drawable;
                // The two-argument getDrawable needs API 21, so older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    drawable = getResources().getDrawable(R.drawable.check_mark, getActivity().getTheme());
                } else {
                    drawable = getResources().getDrawable(R.drawable.check_mark);
                }
                // SRC_ATOP paints the business's primary color over the check mark's opaque
                // pixels.
                drawable.setColorFilter(getBusiness().primaryColor, PorterDuff.Mode.SRC_ATOP);
                checkMarkImageView.setImageDrawable(drawable);


                // An empty punchPhoto name leaves the image view as the layout defines it.
                ReusedImageView photoImageView = (ReusedImageView) convertView.findViewById(R.id.photoImageView);
                // ONLY IF LENGTH > 0
                if (punchCard.punchPhoto.length() > 0) {
                    photoImageView.setImageWithName(punchCard.punchPhoto);
                }
            }

            // Looked up again on every bind because a recycled view skips the block above.
            TextView countTextView = (TextView) convertView.findViewById(R.id.countTextView);
            ReusedImageView photoImageView = (ReusedImageView) convertView.findViewById(R.id.photoImageView);
            ReusedImageView checkMarkImageView = (ReusedImageView) convertView.findViewById(R.id.checkMarkImageView);


            countTextView.setText((position + 1) + "");


            // true shows the punch fully opaque with its check mark
            boolean isPunched = true;
            // punches before the last one are already punched
            if (punchCard.punchCardPunches.size() - 1 > position) {
                isPunched = true;
            }
            // OR if all required punches exist, show them all only when every punch is punched
            else if (punchCard.requiredPunches <= punchCard.punchCardPunches.size()) {
                // With 5 required and 5 punches, position 4 is checked here: it is shown punched
                // only if every punch in the list has punched set, so one unpunched punch fades
                // the last row.
                isPunched = true;
                for (PunchCardPunch punchCardPunch: punchCard.punchCardPunches) {
                    if (punchCardPunch.punched == false) {
                        isPunched = false;
                    }
                }
            }
            // else this punch is still open, so fade it out
            else {
                // With 5 required and 3 punches, positions 0 and 1 were punched above, while
                // position 2 (the newest punch) and positions 3 and 4 land here and are faded.
                isPunched = false;
            }


            if (isPunched)  {
                // A zero-length animation with fillAfter holds the photo at a fixed alpha; both
                // branches must set it because a recycled row keeps the alpha from its previous
                // position.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 1.0f);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);

                photoImageView.startAnimation(alphaAnimation);

                checkMarkImageView.setVisibility(View.VISIBLE);
            }
            else {
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.4f, 0.4f);
                alphaAnimation.setDuration(0);
                alphaAnimation.setFillAfter(true);

                photoImageView.startAnimation(alphaAnimation);

                // INVISIBLE rather than GONE keeps the check mark's space so row layout does not
                // shift.
                checkMarkImageView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
