/*
 * Lists every punch card of the current business with its progress and redemption count and opens
 * a detail fragment for the tapped card. With no stored loginID it shows a dialog that cannot be
 * cancelled by tapping outside and that leads to sign-up, login or another section. A broadcast
 * receiver for "ReloadPunchCards" is attached in onCreateView and detached in onDetach, and
 * onResume asks for a punch card update and shows the activity's top progress bar when one starts.
 * The adapter reads getBusiness().punchCards on every call, so rows always reflect the current
 * list.
 */
package com.dorvidex.oureventappgae;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvidex.customclass.CustomBroadCastReceiver;
import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.ReusedImageView;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.PunchCard;
import com.dorvidex.models.PunchCardPunch;
import com.dorvidex.models.Section;
import com.dorvidex.models.SectionCustomization;

import java.io.Serializable;

import timber.log.Timber;

public class PunchCardsFragment extends CustomFragment {
    private static final long serialVersionUID = -7793649457112978369L;

    public ListViewAdapter listViewAdapter;
    /**
     * Returned by the attach call and handed back to the detach call, so the same instance is
     * registered and unregistered.
     */
    CustomBroadCastReceiver messageReceiver = null;

    /**
     * Unlike the detail fragment, no card is passed; the list comes from the business.
     */
    public static PunchCardsFragment newInstance(Section section, boolean ignorePageUpdates) {
        PunchCardsFragment fragment = new PunchCardsFragment();

        // this is really important in order to save the state across screen
        // configuration changes for example
        Bundle args = new Bundle();
        args.putSerializable("section", section);
        args.putBoolean("ignorePageUpdates", ignorePageUpdates);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The current receiver is passed in and the returned one stored, pairing this attach with
        // the detach in onDetach.
        messageReceiver = CustomBroadCastReceiver.createAttachBroadcastReceiver(
            messageReceiver, getActivity(), this,
            "PunchCardsFragment", "ReloadPunchCards"
        );

        View rootView = inflater.inflate(R.layout.punchcards_fragment, container, false);


        // log in or sign up user
        String loginID = UniversalMethods.getStoredStringForKey(getActivity(), "loginID");
        // A null or empty loginID counts as logged out; the page below is still built while the
        // dialog is up.
        if (loginID == null || loginID.length() == 0) {
            AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage("You must login or sign up in order to use punch cards.")
                .setCancelable(false)
                .setPositiveButton("Sign Up", new DialogInterface.OnClickListener() {
                    // Each button pushes a new fragment through the hosting MainFragmentActivity,
                    // passing on the current section.
                    public void onClick(DialogInterface dialog, int id) {
                        MainFragmentActivity activity = (MainFragmentActivity)getActivity();
                        activity.pushToFragment(SignUpFragment.newInstance(currentSection, false));
                    }
                })
                .setNeutralButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MainFragmentActivity activity = (MainFragmentActivity)getActivity();
                        activity.pushToFragment(LoginFragment.newInstance(currentSection,
                        false, null));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    // Determine the section to switch to
                    Section switchToSection = null;

                    // The default section wins at once via break; before that, each template "3"
                    // section overwrites the choice, so with sections [template 3 A, template 3 B,
                    // default C] the result is C, and without C it is B.
                    for (Section section: getBusiness().sectionArray) {
                        // we want to show the default section
                        if (section.theId.equalsIgnoreCase(getBusiness().defaultSectionId + "")) {
                            switchToSection = section;
                            break;
                        }
                        // or else the last section with template 3
                        else if (section.template_id.equalsIgnoreCase("3")){
                            switchToSection = section;
                        }
                    }

                    // With neither a default nor a template "3" section, the user is sent to the
                    // home fragment.
                    if (switchToSection != null) {
                        ((MainFragmentActivity) getActivity()).pushToSectionFragment(switchToSection);
                    }
                    else {
                        ((MainFragmentActivity) getActivity()).pushToHomeFragment();
                    }
                }
                })
                .create();

            dialog.show();
        }


        setupPage(currentSection.name, currentSection.theId, false, true, true);


        ListView listView = (ListView) rootView.findViewById(R.id.listView);

        // Customization
        SectionCustomization sectionCustomization =
            currentSection.getSectionCustomization(getActivity(), "PunchCardTextImage");

        // The header is added only when custom1 (text) or custom2 (image name) is non-empty.
        if (sectionCustomization != null &&
            (sectionCustomization.custom1.length() > 0 || sectionCustomization.custom2.length() > 0)) {
            View view = inflater.inflate(R.layout.punchcards_header, listView, false);
            ReusedImageView punchCardImageView = (ReusedImageView) view.findViewById(R.id.punchCardImageView);
            TextView punchCardTextView = (TextView) view.findViewById(R.id.punchCardTextView);

            // Both views start hidden and each is shown only if its own value is set, so a header
            // can hold text, image or both.
            punchCardImageView.setVisibility(View.GONE);
            punchCardTextView.setVisibility(View.GONE);

            if (sectionCustomization.custom1.length() > 0) {
                punchCardTextView.setVisibility(View.VISIBLE);
                punchCardTextView.setText(sectionCustomization.custom1);
            }

            if (sectionCustomization.custom2.length() > 0) {
                punchCardImageView.setVisibility(View.VISIBLE);
                punchCardImageView.setImageWithName(sectionCustomization.custom2);
            }

            listView.addHeaderView(view);
        }

        listViewAdapter = new ListViewAdapter();
        listView.setAdapter(listViewAdapter);


        return rootView;
    }

    public class ListViewAdapter extends BaseAdapter implements Serializable {
        private static final long serialVersionUID = 5980598776941904857L;

        @Override
        public int getCount() {
            // Read live from the business, so a changed punch card list shows up the next time the
            // list redraws.
            return getBusiness().punchCards.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Fonts are set once per inflated row; recycled rows keep them.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.punchcard_item, parent, false);

                TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
                TextView progressTextView = (TextView) convertView.findViewById(R.id.progressTextView);

                UniversalMethods.setCustomFontTrebuchet(getActivity(), titleTextView);
                UniversalMethods.setCustomFontAvenir(getActivity(), progressTextView);

            }

            TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            TextView progressTextView = (TextView) convertView.findViewById(R.id.progressTextView);
            ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

            // Final so the click listener below captures this row's card; the listener is replaced
            // on each bind, so a recycled row opens the right card.
            final PunchCard punchCard = getBusiness().punchCards.get(position);

            titleTextView.setText(punchCard.title);

            // MARK: PUNCH COUNT
            // Get punch count
            int validPunchCount = 0;
            // Only punches that are both valid and punched count toward progress.
            for (PunchCardPunch punchCardPunch: punchCard.punchCardPunches) {
                if (punchCardPunch.isValidPunch(getActivity()) && punchCardPunch.punched) {
                    validPunchCount++;
                }
            }

            // Float division keeps fractions: 3 valid punches of 4 required gives 0.75.
            float progressRatio = (float) validPunchCount / punchCard.requiredPunches;

            // Complete or over-complete cards get a green tint, others a yellow one, through a
            // multiply/add LightingColorFilter on the progress drawable.
            if (progressRatio >= 1) {
                LightingColorFilter cf = new LightingColorFilter(Color.argb(255, 6, 194, 3), Color.argb(255, 6, 194, 3)); // green
                progressBar.getProgressDrawable().setColorFilter(cf);
            }
            else {
                LightingColorFilter cf = new LightingColorFilter(Color.argb(255,255,180,0),  Color.argb(255, 84, 36, 0)); // yellow
                progressBar.getProgressDrawable().setColorFilter(cf);
            }

            // A max of 1000 gives tenths of a percent: 0.75 becomes progress 750.
            progressBar.setMax(1000);
            progressBar.setProgress((int) (1000 * progressRatio));

            String percentString = String.format("%.2f", progressRatio * 100) + "%";
            // Drops one trailing zero from the two-decimal form: "75.00%" becomes "75.0%", while
            // "33.33%" is left alone.
            if (percentString.charAt(percentString.length() - 2) == '0') {
                percentString = percentString.substring(0, percentString.length() - 2) + "%";
            }

            String redemptionString = "";
            // A negative count shows no redemption text; 1 reads "Redeemed 1 time", and 3 gives "
            // - Redeemed 3 times".
            if (punchCard.punchCardRedemptions >= 0) {
                redemptionString = " - ";
                if (punchCard.punchCardRedemptions == 1) {
                    redemptionString += "Redeemed 1 time";
                }
                else {
                    redemptionString += "Redeemed " + punchCard.punchCardRedemptions + " times";
                }
            }

            progressTextView.setText(percentString + redemptionString);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UniversalMethods.pushToFragment(getActivity(),
                    PunchCardDetailsFragment.newInstance(currentSection, false, punchCard));
                }
            });

            return convertView;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // UPDATE PUNCH CARDS also
        Timber.d("WE ARE NOW RESUMING THE VIEW");
        // When updatePunchCards reports that an update was started, the activity-level top
        // progress bar is made visible.
        if (UniversalMethods.updatePunchCards(getActivity(), null)) {
            // turn on the progress bar
            View progressBar = getActivity().findViewById(R.id.topProgressBar);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDetach() {
        // tell activity to detach punch card reload listener
        messageReceiver = CustomBroadCastReceiver.detachBroadcastReceiver(getActivity(), messageReceiver);

        super.onDetach();
    }
}
