package com.dorvidex.customclass;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's identity and the requests it sends to its backend. Each request blocks, so callers run
 * it off the UI thread.
 */
public class DatabaseConnector
{
	public static boolean isMultiConference = false;
	public static String BusinessId = "1";
	public static String BusinessGroupId = "1";

	/**
	 * The backend's address, on this machine unless the "dorvidex.backend" setting points elsewhere.
	 */
	public static String baseURL = System.getProperty("dorvidex.backend", "http://localhost:8080/");

	public static JsonObject getBusiness() throws Exception
	{
		return JsonParser.parseString(request("business", "business_id", BusinessId)).getAsJsonObject();
	}

	public static JsonArray getPunchCards(String userId) throws Exception
	{
		return JsonParser.parseString(request("punchCards", "business_id", BusinessId, "user_id", userId)).getAsJsonArray();
	}

	/**
	 * The backend answers with the user's "id", or with an "error" that says why it refused.
	 */
	public static JsonObject login(String email, String password) throws Exception
	{
		return JsonParser.parseString(request("login", "email", email, "password", password)).getAsJsonObject();
	}

	public static JsonObject signUp(String email, String password) throws Exception
	{
		return JsonParser.parseString(request("signUp", "email", email, "password", password)).getAsJsonObject();
	}

	public static void updateLikeDislike(String userId, String menuItemId, String status) throws Exception
	{
		request("likeDislike", "user_id", userId, "menuItem_id", menuItemId, "status", status);
	}

	/**
	 * POSTs the name and value pairs, form encoded, to baseURL + path and returns the answer.
	 */
	private static String request(String path, String... namesAndValues) throws Exception
	{
		StringBuilder form = new StringBuilder();
		for (int n = 0; n < namesAndValues.length; n += 2)
		{
			form.append(n == 0 ? "" : "&").append(namesAndValues[n]).append('=').append(URLEncoder.encode(namesAndValues[n + 1], "UTF-8"));
		}

		HttpURLConnection connection = (HttpURLConnection)new URL(baseURL + path).openConnection();
		try
		{
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream output = connection.getOutputStream())
			{
				output.write(form.toString().getBytes("UTF-8"));
			}
			try (InputStream input = connection.getInputStream())
			{
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] data = new byte[2048];
				int count;
				while ((count = input.read(data)) != -1)
				{
					answer.write(data, 0, count);
				}
				return answer.toString("UTF-8");
			}
		}
		finally
		{
			connection.disconnect();
		}
	}
}
