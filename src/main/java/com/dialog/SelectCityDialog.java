/*
 * Shows the given city strings in a list with a search box above it. Typing narrows the list, and
 * a tap goes straight to the caller's listener; the dialog does not close itself on a tap.
 */
package com.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.selberex.rpt.R;

public class SelectCityDialog extends Dialog {
	private EditText searchCity;
	private SherlockFragmentActivity ctx;
	private ListView cityList;
	private ArrayAdapter<String> adapter;

	private String[] items;
	private AdapterView.OnItemClickListener event;

	public SelectCityDialog(SherlockFragmentActivity context, String[] items,
			AdapterView.OnItemClickListener event) {
		super(context);
		this.ctx = context;
		this.event = event;
		this.items = items;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Select city");
		setContentView(R.layout.select_city_dialog);
		searchCity = (EditText) findViewById(R.id.editTextSearchCity);
		cityList = (ListView) findViewById(R.id.listViewCity);
		adapter = new ArrayAdapter<String>(ctx,
				android.R.layout.simple_list_item_1, android.R.id.text1, items);
		cityList.setAdapter(adapter);
		// Once a filter is active, the position given to event indexes the filtered rows, not the
		// items array.
		cityList.setOnItemClickListener(event);
		searchCity.addTextChangedListener(tw);
		setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
	}

	/**
	 * Field initializers run during construction, so tw already exists when onCreate registers it.
	 */
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// ArrayAdapter's filter runs asynchronously and keeps items whose text, or any
			// space-separated word of it, starts with the typed text, ignoring case.
			adapter.getFilter().filter(s);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
