/*
 * Runs the login screen, either by resuming a stored login or by sending the typed credentials,
 * and then loads the options and starts the first sync. onCreate binds the views, and onStart then
 * uses them. With a stored login, onStart checks connectivity: online it sends an action 31
 * request through MobileAccessHandler, and offline it opens MainActivity directly. Without a
 * stored login it shows the form, and onClick posts the credentials through LoginResponseHandler.
 * fetchOptions stores the "options" string from an action 23 reply and then hands an action 100
 * request to CydavoSyncHandler. Any reply that is not a readable JSON array ends in syncFailed,
 * which shows the form again.
 */
package com.norritro.weo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.login.handlers.ConstantClickListener;
import app.login.handlers.LoginResponseHandler;
import app.login.handlers.CydavoSyncHandler;
import app.login.handlers.AuthHelper;
import app.login.handlers.MobileAccessHandler;

import api.ApiClient;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {

	
	/**
	 * Bound in onCreate; onClick reads their text as typed, without trimming.
	 */
	public EditText etUsername, etPasswort;
	/**
	 * Set to this activity in onStart and passed to every ApiClient.request here, so fetchOptions
	 * needs onStart to have run first or it passes null.
	 */
	public Context context;
	/**
	 * 1 only when the device language is "en"; German and every other language map to 0. For
	 * example, "fr" gives 0. It is sent only with the action 31 request.
	 */
	public Integer languageId = 0;
	public ProgressBar progressBar;
	public TextView version;
	
	@Override
	public void onStart() {
		super.onStart();
		version.setVisibility(View.VISIBLE);
		version.setText("Version: 1.6.0");

		// Resets the progress on every start, including a return to this screen.
		progressBar.setProgress(0);

		context = this;

		switch (Locale.getDefault().getLanguage()) {
			case "de":
				languageId = 0;
				break;
			case "en":
				languageId = 1;
				break;
			default:
				languageId = 0;
		}

		// A stored login counts only when it is non-null and non-empty; an empty string shows the
		// form as if no login were stored.
		if (AuthHelper.getStoredLogin(getApplicationContext()) != null && AuthHelper.getStoredLogin(getApplicationContext()).length() > 0) {
			boolean isOnline = false;
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// Online requires an active network that is both connected and available; a null
			// network counts as offline.
			if (activeNetwork != null && activeNetwork.isConnected() && activeNetwork.isAvailable()) {
				isOnline = true;
			} else {
				isOnline = false;
				Toast.makeText(getApplicationContext(), "Offline...", Toast.LENGTH_SHORT).show();
			}
			if (isOnline) {
				RequestParams requestParams = new RequestParams("action", 31);
				requestParams.put("language_id", languageId);
				// MobileAccessHandler gets this activity so the reply can continue the flow from
				// here.
				ApiClient.request(context, "", requestParams, new MobileAccessHandler(Login.this));
			} else {
				// Offline with a stored login opens MainActivity straight away, with no server
				// check.
				startActivity(new Intent(Login.this, MainActivity.class));
			}
		} else {
			// No stored login: shows the input form and hides the loading text.
			findViewById(R.id.etUsername).setVisibility(View.VISIBLE);
			findViewById(R.id.etPasswort).setVisibility(View.VISIBLE);
			findViewById(R.id.bLogin).setVisibility(View.VISIBLE);
			findViewById(R.id.loading_text).setVisibility(View.INVISIBLE);
		}
	}

	public void fetchOptions() {
		// Hides the form and shows the loading state until the sync handler takes over or
		// syncFailed restores the form.
		findViewById(R.id.etUsername).setVisibility(View.INVISIBLE);
		findViewById(R.id.etPasswort).setVisibility(View.INVISIBLE);
		findViewById(R.id.bLogin).setVisibility(View.INVISIBLE);
		findViewById(R.id.loading_text).setVisibility(View.VISIBLE);

		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);

		RequestParams requestParams = new RequestParams();

		requestParams.put("action", 23);
		// The handler overrides several success and failure overloads. Only a JSON array body
		// reaches the options logic; strings, JSON objects and every failure go to syncFailed.
		ApiClient.request(context, "", requestParams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				progressBar.setProgress(12);
				try {
					// Only the first element of the response array is read. An empty array throws
					// JSONException, which is caught below and shows the form again instead of the
					// sync.
					JSONObject responseObj = response.getJSONObject(0);
					// Runs only after element 0 has been read, so an empty or malformed array
					// leaves the session as it was.
					AuthHelper.resetSession(getApplication());
					Context application = getApplication();
					String options = responseObj.getString("options");
					// Options go into the "com.norritro.userAuth" preferences under
					// "com.norritro.options". Other code reading them must use the same names.
					SharedPreferences.Editor editor = application.getSharedPreferences("com.norritro.userAuth", Context.MODE_PRIVATE).edit();
					editor.putString("com.norritro.options", options);
					// apply() writes asynchronously, but later reads through the same preferences
					// in this process already see the new value.
					editor.apply();
					RequestParams syncParams = new RequestParams();
					syncParams.put("action", 100);
					// From here CydavoSyncHandler holds this activity; this method does nothing
					// more with the reply.
					ApiClient.request(context, "", syncParams, new CydavoSyncHandler(Login.this));
				} catch (JSONException e) {
					e.printStackTrace();
					syncFailed();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString){
				Log.d("LOG", "blaaa 3");
				syncFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable){
				Log.d("LOG", "bkaaa 2");
				syncFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse){
				Log.d("LOGBUG", " blaaa1");
				syncFailed();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response){
				syncFailed();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse){
				syncFailed();
			}
		});
	}

	/**
	 * Ends the loading state of a login sync whose request failed: the form is shown again, with an
	 * alert, so the user can log in once more.
	 */
	public void syncFailed() {
		findViewById(R.id.etUsername).setVisibility(View.VISIBLE);
		findViewById(R.id.etPasswort).setVisibility(View.VISIBLE);
		findViewById(R.id.bLogin).setVisibility(View.VISIBLE);
		findViewById(R.id.loading_text).setVisibility(View.INVISIBLE);
		// Progress goes back to 0 so that the next attempt starts empty.
		progressBar.setProgress(0);
		new AlertDialog.Builder(this).setTitle("Oops!").setMessage(Html.fromHtml("<font color='#1f87bd'>Daten konnten nicht geladen werden! Bitte versuchen Sie es erneut...</font>")).setPositiveButton(android.R.string.yes, ConstantClickListener.FIRST).setIcon(android.R.drawable.ic_dialog_alert).show();
	}
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		version = findViewById(R.id.version);
		etUsername = findViewById(R.id.etUsername);
		etPasswort = findViewById(R.id.etPasswort);
		progressBar = findViewById(R.id.progressBar);
		Button bLogin = findViewById(R.id.bLogin);
		bLogin.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
		// Both fields must be non-empty. Whitespace counts, so "  " (length 2) passes.
		if (etUsername.getText().length() > 0 && etPasswort.getText().length() > 0) {
			String uname = etUsername.getText().toString();
			String upass = etPasswort.getText().toString();
			RequestParams reqParams = new RequestParams();
			reqParams.put("username", uname);
			reqParams.put("passwort", upass);
			// Posts straight to origin() plus "/app/login.asp" with a new client instead of
			// ApiClient.request; the server receives the field names "username" and "passwort".
			new AsyncHttpClient().post(ApiClient.origin() + "/app/login.asp",reqParams, new LoginResponseHandler(this));
		} else {
			// Show Message Box
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Oops!");
			alert.setMessage(Html.fromHtml("<font color='#1f87bd'>Benutzername und Passwort angeben!</font>"));
			alert.setPositiveButton(android.R.string.yes, ConstantClickListener.FIRST); 
			alert.setIcon(android.R.drawable.ic_dialog_alert);
			alert.show();
		}
	}
}
