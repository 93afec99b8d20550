/*
 * Shows one image from a url through AQuery, with a progress view while it loads. The url is set
 * with setImgURL before display and saved so a re-created fragment can load it again.
 */
package com.selberex.rpt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;

public class ViewImageFragment extends SherlockFragment {
	
	// Image url
	private String imgURL;
	private AQuery aq;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView has built aq; the two false flags turn off AQuery's memory and
		// file caches for this image.
		aq.id(R.id.image).progress(R.id.progress).image(imgURL, false, false);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment the system makes again gets its url from the saved state.
		if (savedInstanceState != null) {
			imgURL = savedInstanceState.getString("url");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", imgURL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_view_image,
				null);
		
		// Binding AQuery to the inflated view makes the id lookups search this layout.
		aq=new AQuery(getActivity(), view);
		return view;
	}

	public String getImgURL() {
		return imgURL;
	}

	public void setImgURL(String imgURL) {
		this.imgURL = imgURL;
	}

}
