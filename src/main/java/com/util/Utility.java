package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.library.DatabaseHandler;
import com.selberex.rpt.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers: the stored user, network state, percentages, default preferences, the current
 * date, the city list and the advertisement banner.
 */
public class Utility {

	/** Banners from getBanner, filled by ChangeBannerService. Null until they arrive. */
	public static JSONArray array;

	/** Time each banner stays on screen, and between checks while none has arrived. */
	private static final long BANNER_DELAY = 5000;

	public static HashMap<String, String> getUserDetails(Context ctx) {
		return DatabaseHandler.getInstance(ctx).getUserDetails();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Whole percentage of part in total as text, for example 7 of 20 gives "35". A total of 0
	 * gives "0".
	 */
	public static String calculatePrecentage(int part, int total) {
		return String.valueOf(calculatePrecentageInt(part, total));
	}

	public static Integer calculatePrecentageInt(int part, int total) {
		if (total == 0)
			return 0;
		return (part * 100) / total;
	}

	public static void setBoolean(String key, boolean value, Context ctx) {
		getPreferences(ctx).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(String key, Context ctx) {
		return getPreferences(ctx).getBoolean(key, false);
	}

	public static void setString(String key, String value, Context ctx) {
		getPreferences(ctx).edit().putString(key, value).commit();
	}

	/** Null when the key was never stored. */
	public static String getString(String key, Context ctx) {
		return getPreferences(ctx).getString(key, null);
	}

	public static void setInt(String key, int value, Context ctx) {
		getPreferences(ctx).edit().putInt(key, value).commit();
	}

	public static int getInt(String key, Context ctx) {
		return getPreferences(ctx).getInt(key, 0);
	}

	private static SharedPreferences getPreferences(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	/** Now as "yyyy-MM-dd HH:mm:ss", the form the service compares sync dates in. */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	public static String[] getCities(Context ctx) {
		return ctx.getResources().getStringArray(R.array.cities);
	}

	/**
	 * Shows the banners in imageView one after another, each for BANNER_DELAY. While none has
	 * arrived ChangeBannerService is started to fetch them, and the check repeats after the same
	 * delay. The cycle ends once the activity is finishing.
	 */
	public static void startAdvertisementBanner(final Activity activity,
			final ImageView imageView) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// The first pass runs now, on the caller's (main) thread; later ones are posted.
		new Runnable() {
			private int index = 0;

			@Override
			public void run() {
				if (activity.isFinishing())
					return;
				JSONArray banners = array;
				if (banners == null) {
					activity.startService(new Intent(activity, ChangeBannerService.class));
				} else if (banners.length() > 0) {
					index = index % banners.length();
					try {
						String url = activity.getString(R.string.media_address)
								+ banners.getJSONObject(index).getString("Url");
						new AQuery(activity).id(imageView).image(url);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					index++;
				}
				handler.postDelayed(this, BANNER_DELAY);
			}
		}.run();
	}
}
