/*
 * Registration screen: collects name, email, mobile, password, address, country, city, student
 * level and terms acceptance. It checks the fields in a fixed order and marks only the first
 * failure. When all pass, it registers through UserFunctions on a background thread and posts the
 * result back through handler. A positive user id is stored in the local database before
 * MainActivity starts, zero means the email is taken, and any other value is a general error.
 * Spinner choices drive the form: the last country asks for a typed country, country index 0
 * offers a city pick list, and other countries take a typed city.
 */
package com.selberex.rpt;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.dialog.ExamLevelDialog;
import com.dialog.SelectCityDialog;
import com.dialog.TMCDialog;
import com.dialog.alertDialog;
import com.library.DatabaseHandler;
import com.library.UserFunctions;
import com.util.Utility;

import java.util.Date;

public class RegisterFragment extends SherlockFragment implements
		View.OnClickListener {
	private Button btnRegister;
	private Button btnLinkToLogin;
	private Button btnAcceptTc;
	private Button btnSelectCity;
	private EditText inputFullName;
	private EditText inputEmail;
	private EditText inputMobile;
	private EditText inputPassword;
	private EditText inputAddress;
	private TextView registerErrorMsg;
	private Spinner spinnerCountry, spinnerLevel;
	private EditText setCity;
	private EditText setCountry; // it is used to set user enter country if his
									// country is not present in country list
	private CheckBox checkBoxtmc;
	private TextView cityTV;
	private String[] country;
	private String[] studentLevel;
	/**
	 * Stays 0 at submission, because the level listener resets it to 0 right after showing its
	 * notice.
	 */
	private int selectedLevel;
	private int selectedCountry; // it is used retreive selected country from
									// spinner
	private ProgressDialog pdialog;
	private ArrayAdapter<String> ada, countryAda;
	/**
	 * Starts true and changes only through the checkbox listener, so a box the user never touches
	 * does not block registration.
	 */
	private boolean isTMCSelected = true;
	private Handler handler;
	private Dialog citySelectDialog;
	private EditText manualCity;
	private String[] cityList;
	private String countryToSave; // it is used to save user selected country in
									// db

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fields such as handler and the selections survive configuration changes. View fields
		// and pdialog, which belongs to its activity, are made again in onCreateView.
		setRetainInstance(true);
		country = getResources().getStringArray(R.array.country);
		studentLevel = getResources().getStringArray(R.array.level);
		handler = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_register, container, false);
		// Rebuilt each time the view is created so it belongs to the current activity.
		pdialog = new ProgressDialog(getActivity());
		pdialog.setMessage("Registering Please wait...");
		pdialog.setCanceledOnTouchOutside(false);
		inputFullName = (EditText) v.findViewById(R.id.registerName);
		inputEmail = (EditText) v.findViewById(R.id.registerEmail);
		inputMobile = (EditText) v.findViewById(R.id.registerMobile);
		inputPassword = (EditText) v.findViewById(R.id.registerPassword);
		inputAddress = (EditText) v.findViewById(R.id.registerAddress);
		spinnerCountry = (Spinner) v.findViewById(R.id.spinner_country);
		btnRegister = (Button) v.findViewById(R.id.btnRegister);
		btnAcceptTc = (Button) v.findViewById(R.id.btnAcceptTC);
		btnLinkToLogin = (Button) v.findViewById(R.id.btnLinkToLoginScreen);
		btnSelectCity = (Button) v.findViewById(R.id.buttonSelectCity);
		btnSelectCity.setOnClickListener(this);
		setCity = (EditText) v.findViewById(R.id.editSelectedCity);
		setCountry = (EditText) v.findViewById(R.id.editSelectedCountry);
		registerErrorMsg = (TextView) v.findViewById(R.id.register_error);
		spinnerLevel = (Spinner) v.findViewById(R.id.spinner_level);
		checkBoxtmc = (CheckBox) v.findViewById(R.id.checkBox_tc);
		cityTV = (TextView) v.findViewById(R.id.tvCity);
		btnLinkToLogin.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		btnAcceptTc.setOnClickListener(this);
		return v;
	}

	@Override
	public void onViewCreated(View v, Bundle savedInstance) {
		super.onViewCreated(v, savedInstance);
		// Loaded again with every new view; used only when country index 0 is selected.
		cityList = Utility.getCities(this.getActivity());
		countryAda = new ArrayAdapter<String>(this.getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				country);
		spinnerCountry.setAdapter(countryAda);

		spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				selectedCountry = position;

				// The last entry opens the free-text country field; with 10 countries, index 9
				// shows it and indexes 0 to 8 hide it.
				if (selectedCountry == country.length - 1)
					setCountry.setVisibility(View.VISIBLE);
				else
					setCountry.setVisibility(View.GONE);
				// Any country selection clears the city, so the city check at submit forces a new
				// pick for the new country.
				setCity.setText("");
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		ada = new ArrayAdapter<String>(this.getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				studentLevel);
		spinnerLevel.setAdapter(ada);

		spinnerLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> ada, View v, int position,
					long arg3) {
				// Position 0 is ignored, which includes the callback fired by setSelection(0)
				// below, so resetting the spinner does not reopen the dialog.
				if (position != 0) {
					selectedLevel = position;

					String message = "Test Services for "
							+ studentLevel[selectedLevel]
							+ " is currently under process, as soon as services will\u00a0start running\u00a0we will initimate you through notification. Please enter your details";

					DisplayMetrics metrics = getResources()
							.getDisplayMetrics();
					int screenWidth = metrics.widthPixels;
					int screenHeight = metrics.heightPixels;
					ExamLevelDialog exam = new ExamLevelDialog(
							getSherlockActivity(), message,
							studentLevel[selectedLevel]);

					exam.show();
					// The width is six sevenths of the screen in integer pixels: 1080 * 6 / 7
					// gives 925.
					exam.getWindow()
							.setLayout(screenWidth * 6 / 7,
									ViewGroup.LayoutParams.WRAP_CONTENT);
					spinnerLevel.setSelection(0);
					selectedLevel = 0;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		checkBoxtmc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isTMCSelected = isChecked;
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnRegister.getId()) {

			final String name = inputFullName.getText().toString().trim();
			final String email = inputEmail.getText().toString().trim();
			final String mobile = inputMobile.getText().toString().trim();
			final String password = inputPassword.getText().toString().trim();
			final String address = inputAddress.getText().toString().trim();

			// Removing error on editText
			inputFullName.setError(null);
			inputEmail.setError(null);
			inputPassword.setError(null);
			inputMobile.setError(null);
			inputAddress.setError(null);
			checkBoxtmc.setError(null);
			setCity.setError(null);
			setCountry.setError(null);
			registerErrorMsg.setText("");
			cityTV.setError(null);

			// Only the first failing check sets an error. Mobile "98765" fails the 10-character
			// minimum before the digit test, while "98765abcde" passes the length test and fails
			// the digit test. The email test checks only for "@", and passwords need at least 4
			// characters after trimming.
			if (TextUtils.isEmpty(name)) {
				inputFullName.setError(getString(R.string.reg_name_error));
			} else if (TextUtils.isEmpty(email)) {
				inputEmail.setError(getString(R.string.login_email_error));
			} else if (!email.contains("@")) {
				inputEmail
						.setError(getString(R.string.login_valid_email_error));
			} else if (TextUtils.isEmpty(mobile)) {
				inputMobile.setError(getString(R.string.reg_mobile_error));
			} else if (mobile.length() < 10) {
				inputMobile
						.setError(getString(R.string.reg_mobile_valid_error));
			} else if (!mobile.matches("[0-9]*")) {
				inputMobile
						.setError(getString(R.string.reg_mobile_valid_number_error));
			} else if (TextUtils.isEmpty(password)) {
				inputPassword
						.setError(getString(R.string.login_password_error));
			} else if (password.length() < 4) {
				inputPassword.setError(getString(R.string.reg_pass_valid));
			} else if (TextUtils.isEmpty(address)) {
				inputAddress.setError(getString(R.string.reg_address_error));
			} else if (selectedCountry == country.length - 1
					&& TextUtils.isEmpty(setCountry.getText().toString()
							.trim())) {
				setCountry.setError(getString(R.string.reg_enter_country));
			} else if (TextUtils.isEmpty(setCity.getText().toString().trim())) {
				setCity.setError(getString(R.string.reg_city_enter));
			} else if (!isTMCSelected) {
				checkBoxtmc.setError(getString(R.string.tmc));
			} else {
				// For the last entry the typed text is saved without trimming; otherwise the
				// spinner's label at selectedCountry is saved.
				if (selectedCountry == country.length - 1) {
					countryToSave = setCountry.getText().toString();
				} else {
					countryToSave = country[selectedCountry];
				}
				// Without a network the progress dialog is never shown and a toast is the only
				// feedback.
				if (Utility.isNetworkAvailable(getActivity())) {
					pdialog.show();
					final UserFunctions userFunction = new UserFunctions(
							getActivity());
					// registerUser runs off the main thread, and its returned id is carried to the
					// main thread through handler.
					new Thread(new Runnable() {
						public void run() {
							final int userId = userFunction.registerUser(name,
									email, password, mobile, address,
									setCity.getText().toString(),
									studentLevel[selectedLevel],
									countryToSave, "Not registered");

							handler.post(new Runnable() {

								@Override
								public void run() {
									// Dismissed before the branch so the dialog closes whatever
									// the outcome.
									pdialog.dismiss();

									if (userId > 0) {
										Log.v("Register userId:", "user ==="
												+ userId);
										DatabaseHandler db = DatabaseHandler
												.getInstance(getActivity());

										// The server id is stored as a string, along with the
										// current date from Date.toString().
										db.addUser(name, email,
												String.valueOf(userId),
												new Date().toString());

										Intent i = new Intent(getActivity(),
												MainActivity.class);
										// Starts MainActivity with "welcome" (first-run reminder
										// setup) and finishes this activity, so Back does not
										// return to the form.
										i.putExtra("message", "welcome");
										startActivity(i);
										getActivity().finish();
									} else if (userId == 0) {
										registerErrorMsg
												.setText("User already registered with this email id");
									} else {
										registerErrorMsg
												.setText("Error occured in registration");
									}

								}
							});
						}
					}).start();
				} else {
					Toast.makeText(getActivity(), "No Network Connection", 1000)
							.show();
				}
			}
		} else if (v.getId() == btnLinkToLogin.getId()) {
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			LoginFragment loginfragment = new LoginFragment();
			// Replaces this form inside the splash frame without adding to the back stack, so Back
			// does not return to it.
			transaction.replace(R.id.spalsh_content_frame, loginfragment);
			transaction.commit();
		} else if (v.getId() == btnAcceptTc.getId()) {

			TMCDialog tmcdialog = new TMCDialog(getSherlockActivity());
			tmcdialog.show();
		} else if (v.getId() == btnSelectCity.getId()) {
			// Only country index 0 offers the preset city list; every other country, including the
			// typed one, asks for a city name in a text dialog.
			if (selectedCountry == 0) {
				citySelectDialog = new SelectCityDialog(getSherlockActivity(),
						cityList, cityClickListener);
				citySelectDialog.show();
			} else {
				View view = getActivity().getLayoutInflater().inflate(
						R.layout.edit_text2, null);
				manualCity = (EditText) view
						.findViewById(R.id.editTextManualCity);

				alertDialog.showDialogEdit(getActivity(), "Ok", view, "Cancel",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The city is copied only on Ok; Cancel has a null listener and
								// leaves setCity unchanged.
								setCity.setText(manualCity.getText());
								dialog.dismiss();
							}
						}, null, "Enter city name");
			}
		}
	}

	/**
	 * Takes the tapped item's text as the city and closes the dialog in citySelectDialog, which is
	 * assigned before that dialog is shown.
	 */
	AdapterView.OnItemClickListener cityClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,
				long id) {
			String val = adapter.getItemAtPosition(position).toString();
			Log.v("RPT", "City====" + val);
			setCity.setText(val);
			citySelectDialog.dismiss();
		}
	};
}
