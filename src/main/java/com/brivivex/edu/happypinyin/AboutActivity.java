/*
 * Shows the about screen from about_activity and fills its tvAppVersion label with the versionName
 * that the package manager reports for this app's own package.
 */
package com.brivivex.edu.happypinyin;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * @说明：关于开发者
 */
public class AboutActivity extends Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_activity);

		// 版本号
		try {
			((TextView) findViewById(R.id.tvAppVersion)).setText(getPackageManager()
					.getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the trace is only printed and the label keeps whatever text the layout
			// gave it.
			e.printStackTrace();
		}
	}
}
