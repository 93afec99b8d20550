/*
 * Static helpers that build and show an AlertDialog with a positive button and an optional
 * negative button. The shorter showDialog overloads fill the missing arguments with null and
 * delegate to the full seven-argument form, which supplies the defaults. showDialogEdit applies
 * the same rules to a custom view instead of a message.
 */
package com.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class alertDialog {

	public static void showDialog(Context context, String sMessage) {
		showDialog(context, sMessage, null, null, null, null, null);
	}
	
	public static void showDialog(Context context, String sMessage, String sOK) {
		showDialog(context, sMessage, sOK, null, null, null, null);
	}
	
	public static void showDialog(Context context, String sMessage, String sOK,
			DialogInterface.OnClickListener listenerOK) {
		// The full form takes sCancel before listenerOK, unlike the order of this overload's own
		// parameters, so the arguments are reordered here.
		showDialog(context, sMessage, sOK, null, listenerOK, null, null);
	}
	
	public static void showDialog(Context context, String sMessage, String sOK,
			DialogInterface.OnClickListener listenerOK, String sCancel) {
		showDialog(context, sMessage, sOK, sCancel, listenerOK, null, null);
	}
	
	public static void showDialog(Context context, String sMessage, String sOK,
			DialogInterface.OnClickListener listenerOK, String sCancel,
			DialogInterface.OnClickListener listenerCancel) {
		showDialog(context, sMessage, sOK, sCancel, listenerOK, listenerCancel, null);
	}

	public static void showDialog(Context context, String sMessage, String sOK, 
			String sCancel, DialogInterface.OnClickListener listenerOK, 
			DialogInterface.OnClickListener listenerCancel, String sTitle) {
		AlertDialog.Builder bldr = new AlertDialog.Builder(context);
		bldr.setMessage(sMessage);
		// A null title leaves the dialog without a title.
		if (sTitle != null)
			bldr.setTitle(sTitle);
		// Null or empty button text falls back to "Ok", so the positive button is always present.
		if (sOK == null || (sOK != null && sOK.equals("")))
			sOK = "Ok";
		// Without a listener, the button gets an empty handler. The dialog still closes on click
		// because AlertDialog buttons dismiss it by default.
		if (listenerOK != null)
			bldr.setPositiveButton(sOK, listenerOK);
		else
			bldr.setPositiveButton(sOK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		// A null sCancel means no negative button, while any non-null text, even an empty one,
		// adds the button.
		if (sCancel != null)
		{
			if (listenerCancel != null)
				bldr.setNegativeButton(sCancel, listenerCancel);
			else
				bldr.setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		}
				
		AlertDialog dlg = bldr.create();
		if (dlg != null)
			dlg.show();
	}



	public static void showDialogEdit(Context context, String sOK, 
			View view, String sCancel, 
			DialogInterface.OnClickListener listenerOK, 
			DialogInterface.OnClickListener listenerCancel, String sTitle) {
		AlertDialog.Builder bldr = new AlertDialog.Builder(context);
		// A null view gives a dialog with only the title and buttons, since no message is set
		// here.
		if (view != null)
			bldr.setView(view);
		if (sTitle != null)
			bldr.setTitle(sTitle);
		if (sOK == null || (sOK != null && sOK.equals("")))
			sOK = "Ok";
		if (listenerOK != null)
			bldr.setPositiveButton(sOK, listenerOK);
		else
			bldr.setPositiveButton(sOK, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		if (sCancel != null)
		{
			if (listenerCancel != null)
				bldr.setNegativeButton(sCancel, listenerCancel);
			else
				bldr.setNegativeButton(sCancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		}
				
		AlertDialog dlg = bldr.create();
		if (dlg != null)
			dlg.show();
	}
}
