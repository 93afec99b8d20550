package com.pelvinor.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.androidquery.AQuery;
import com.pelvinor.provider.Images;
import com.selberex.rpt.R;
import com.selberex.rpt.ViewImageFragment;

/**
 * Grid of the images whose URLs ImageFragment published in Images.imageUrls. Tapping one shows it
 * full size in ViewImageFragment, in the same container and on the back stack.
 */
public class ImageGridFragment extends SherlockFragment implements AdapterView.OnItemClickListener {

	private String[]	imageUrls;
	private AQuery		aq;
	private int			cellSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Images.imageUrls stays null until ImageFragment fills it, which then shows an empty grid.
		imageUrls = Images.imageUrls != null ? Images.imageUrls : new String[0];
		aq = new AQuery(getActivity());
		cellSize = (int) (100 * getResources().getDisplayMetrics().density);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getSherlockActivity().getSupportActionBar().setTitle(R.string.image);
		GridView gridView = new GridView(getActivity());
		gridView.setColumnWidth(cellSize);
		gridView.setNumColumns(GridView.AUTO_FIT);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setHorizontalSpacing(4);
		gridView.setVerticalSpacing(4);
		gridView.setAdapter(new ImageAdapter());
		gridView.setOnItemClickListener(this);
		return gridView;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewImageFragment viewImage = new ViewImageFragment();
		viewImage.setImgURL(imageUrls[position]);
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		// getId() is the container this grid was added to, so the image takes its place.
		ft.replace(getId(), viewImage);
		ft.addToBackStack(null);
		ft.commit();
	}

	/**
	 * One square ImageView per URL, loaded with AQuery and cached in memory and on file.
	 */
	private class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return imageUrls.length;
		}

		public Object getItem(int position) {
			return imageUrls[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(getActivity());
				imageView.setLayoutParams(new GridView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			aq.id(imageView).image(imageUrls[position], true, true);
			return imageView;
		}
	}

}
