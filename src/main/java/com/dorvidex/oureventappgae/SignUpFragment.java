/*
 * Changes two hooks of LoginFragment: the page title, and the call that sends the entered email
 * and password, which here goes to DatabaseConnector.signUp.
 */
package com.dorvidex.oureventappgae;

import com.dorvidex.customclass.DatabaseConnector;
import com.dorvidex.models.Section;
import com.google.gson.JsonObject;

/**
 * Login's screen, creating the account on the backend instead.
 */
public class SignUpFragment extends LoginFragment
{
	private static final long serialVersionUID = 6350781624912273460L;

	public static SignUpFragment newInstance(Section currentSection, boolean ignorePageUpdates)
	{
		// Borrows NewsItemFragment's argument builder with a null item, so the arguments carry the
		// same section and update keys as the other screens.
		return NewsItemFragment.withArguments(new SignUpFragment(), currentSection, ignorePageUpdates, null);
	}

	@Override
	String getTitle()
	{
		return "Sign Up";
	}

	@Override
	JsonObject send(String email, String password) throws Exception
	{
		return DatabaseConnector.signUp(email, password);
	}
}
