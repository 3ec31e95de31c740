/*
 * Finds the activity to start through the package manager's launch intent rather than a fixed
 * class, so it follows whatever the manifest names. It builds that activity through its full
 * lifecycle to resume and prints its title. text() then walks the content view recursively,
 * expanding list rows through their adapters.
 */
package com.brivivex.edu.happypinyin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric (README: mvn -q test -Dtest=StartApp): launches the manifest's
 * launcher activity and prints what its screen shows, the title and each row of its lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		System.out.println("== " + activity.getTitle() + " ==");
		System.out.println(text(activity.findViewById(android.R.id.content)).trim());
	}

	/**
	 * ListView is tested before ViewGroup because a ListView is also a ViewGroup whose children
	 * are only the rows on screen. Asking the adapter for every position prints all rows, each on
	 * its own "- " line. A TextView adds its text and a space; any other leaf view adds nothing.
	 */
	private static String text(View view) {
		String out = "";
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				out += "- " + text(list.getAdapter().getView(i, null, list)).trim() + "\n";
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out += text(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView) {
			out += ((TextView) view).getText() + " ";
		}
		return out;
	}
}
