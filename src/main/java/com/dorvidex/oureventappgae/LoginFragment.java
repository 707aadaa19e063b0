/*
 * Shows a login form and sends it on a background thread. The answer becomes either a stored
 * "loginID" or an error text, and the UI thread then shows that text or pops back. getTitle and
 * send are package visible, so a subclass can reuse this screen with another label and request.
 */
package com.dorvidex.oureventappgae;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvidex.customclass.CustomFragment;
import com.dorvidex.customclass.DatabaseConnector;
import com.dorvidex.customclass.UniversalMethods;
import com.dorvidex.models.Section;
import com.google.gson.JsonObject;

/**
 * Sends the typed email and password to the backend; the "loginID" it returns is stored and the
 * user goes back to the screen before. A refusal shows the backend's reason.
 */
public class LoginFragment extends CustomFragment
{
	private static final long serialVersionUID = -1796406052236532894L;

	public static LoginFragment newInstance(Section currentSection, boolean ignorePageUpdates, Object option)
	{
		return NewsItemFragment.withArguments(new LoginFragment(), currentSection, ignorePageUpdates, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.login_fragment, parent, false);

		// Hides the top progress bar and shows a Back button that pops this screen.
		setupPage(getTitle(), currentSection.theId, true, true);
		((TextView)v.findViewById(R.id.submitButton)).setText(getTitle());

		v.findViewById(R.id.submitButton).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View button)
			{
				// Both fields are read on the UI thread before the request starts; the email is
				// trimmed and the password is kept exactly as typed.
				final String email = ((TextView)v.findViewById(R.id.emailEditText)).getText().toString().trim();
				final String password = ((TextView)v.findViewById(R.id.passwordEditText)).getText().toString();

				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						String error;
						try
						{
							JsonObject answer = send(email, password);
							String loginID = UniversalMethods.getJsonElementString(answer, "id");
							// An answer with an id counts as success, and any error in it is
							// ignored.
							error = loginID.length() > 0 ? "" : UniversalMethods.getJsonElementString(answer, "error");
							if (error.length() == 0)
							{
								UniversalMethods.storeStringForKey(getActivity(), loginID, "loginID");
							}
						}
						catch (Exception e)
						{
							// Network failures and answers that are not a JSON object both end
							// here, so the user sees one general message.
							error = "The server could not be reached. Please try again.";
						}

						// Copied to a final local because error is assigned in several branches
						// and the inner Runnable can capture only a final value.
						final String reason = error;
						getActivity().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								if (reason.length() > 0)
								{
									UniversalMethods.showAlert(getActivity(), reason);
								}
								else
								{
									// On success the user goes back to the screen that pushed the
									// login.
									getFragmentManager().popBackStack();
								}
							}
						});
					}
				}).start();
			}
		});

		return v;
	}

	/**
	 * Gives both the top bar title and the submit button's label.
	 */
	String getTitle()
	{
		return "Login";
	}

	JsonObject send(String email, String password) throws Exception
	{
		return DatabaseConnector.login(email, password);
	}
}
