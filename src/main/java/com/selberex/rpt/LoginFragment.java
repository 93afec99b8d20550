/*
 * Login screen: it checks that email and password are filled in, then authenticates on a worker
 * thread. The result is posted back through a handler made once in onCreate. A reply whose "Id" is
 * positive stores the user in DatabaseHandler and restarts MainActivity; any other reply writes an
 * error into loginErrorMsg. The other two buttons swap in RegisterFragment or open
 * ForgetPasswordDialog. The progress dialog exists only between onStart and onStop, and a login
 * starts only while it exists.
 */
package com.selberex.rpt;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.dialog.ForgetPasswordDialog;
import com.library.DatabaseHandler;
import com.library.UserFunctions;
import com.util.Utility;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment class to  login of user
 */
public class LoginFragment extends SherlockFragment implements OnClickListener {

	private ProgressDialog	pdialog;

	private EditText		inputEmail;

	private EditText		inputPassword;

	private TextView		loginErrorMsg;

	private Button			loginButton;

	private Button			linkToRegisterScreen;

	private Button			linkToForgetPassword;

	/**
	 * Created on the main thread, so the posted login result runs where views may be changed.
	 */
	private Handler			handler;

	public LoginFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so onCreate runs once and handler is created a
		// single time.
		setRetainInstance(true);
		handler = new Handler();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Made again each time the screen is shown, since onStop drops it.
		if (pdialog == null) {
			pdialog = new ProgressDialog(getActivity());
			pdialog.setMessage(getResources().getString(R.string.app_login_progress));
			pdialog.setCanceledOnTouchOutside(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, container, false);
		inputEmail = (EditText) view.findViewById(R.id.loginEmail);
		inputPassword = (EditText) view.findViewById(R.id.loginPassword);
		loginErrorMsg = (TextView) view.findViewById(R.id.login_error);
		loginButton = (Button) view.findViewById(R.id.btnLogin);
		linkToRegisterScreen = (Button) view.findViewById(R.id.btnLinkToRegisterScreen);
		linkToForgetPassword = (Button) view.findViewById(R.id.btnLinkToForgetPassword);
		loginButton.setOnClickListener(this);
		linkToRegisterScreen.setOnClickListener(this);
		linkToForgetPassword.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {

		// Buttons are told apart by comparing view ids with the fields set in onCreateView.
		if (v.getId() == loginButton.getId()) {
			final String email = inputEmail.getText().toString();
			final String password = inputPassword.getText().toString();
			// Old errors are cleared first, so only the problem found in this tap is shown.
			inputEmail.setError(null);
			inputPassword.setError(null);
			EditText focusView = null;
			// Only the first empty field gets an error. For example, with both fields empty only
			// the email field is marked.
			if (TextUtils.isEmpty(email)) {
				inputEmail.setError(getString(R.string.login_email_error));
				focusView = inputEmail;
			} else if (TextUtils.isEmpty(password)) {
				inputPassword.setError(getString(R.string.login_password_error));
				focusView = inputPassword;
			} else if (pdialog != null) {
				if (Utility.isNetworkAvailable(getActivity())) {					
					pdialog.show();
					new Thread(new Runnable() {
						public void run() {
							final UserFunctions functions = new UserFunctions(getActivity());
							// Blocking network call. A null result is reported as a connection
							// error below.
							final JSONObject object = functions.userAuthonticate(email, password);
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The user left the login screen while the request ran.
									if (getActivity() == null) {
										return;
									}
									if (pdialog != null) {
										pdialog.dismiss();
									}
									if (object != null) {
										try {
											// A positive Id means the login was accepted; 0 or a
											// negative Id means an invalid user. A missing or
											// non-numeric key makes getInt throw JSONException,
											// handled below.
											if (object.getInt("Id") > 0) {
												DatabaseHandler db = DatabaseHandler.getInstance(getActivity());
												// The stored values are UserId, the typed email, Id
												// as text, and the current time as Date.toString.
												db.addUser(object.getString("UserId"), email,
														String.valueOf(object.getInt("Id")), new Date().toString());
												Intent intent = new Intent(getActivity(), MainActivity.class);
												intent.putExtra("message", "restart");
												// "restart" makes MainActivity show MainFragment,
												// and finish removes the login activity from the
												// task.
												startActivity(intent);
												getActivity().finish();
											} else {
												Toast.makeText(getActivity(), "Invalid login", 1000).show();
												loginErrorMsg.setText("Invalid user");
											}
										} catch (JSONException exp) {
											exp.printStackTrace();
											loginErrorMsg.setText("Error occured in Login");
										}
									} else {
										Toast.makeText(getActivity(), "Connection Error", 1000).show();
										loginErrorMsg.setText("Error occured in Login");
									}
								}
							});
						}
					}).start();
				} else {
					Toast.makeText(getActivity(), "Network not available.", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (v.getId() == linkToRegisterScreen.getId()) {
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment registerfragment = new RegisterFragment();
			// Replace without addToBackStack, so Back does not return to the login form.
			transaction.replace(R.id.spalsh_content_frame, registerfragment);
			transaction.commit();
		} else if (v.getId() == linkToForgetPassword.getId()) {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			ForgetPasswordDialog fDialog = new ForgetPasswordDialog(getSherlockActivity());
			fDialog.show();
			// The layout is set after show, at 6/7 of the screen width in integer pixels. For
			// example, 1080 px gives 6480 / 7 = 925.
			fDialog.getWindow().setLayout((6 * width) / 7, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Dismissed so the dialog does not outlive the stopped screen; onStart makes a new one
		// before Login can be tapped again.
		if (pdialog != null) {
			pdialog.dismiss();
			pdialog = null;
		}
	}
}
