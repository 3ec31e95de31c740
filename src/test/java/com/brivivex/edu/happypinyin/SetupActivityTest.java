/*
 * Exercises the settings menu, whose rows run in this order: about, FAQ, rate, share, Flash,
 * points and ads removal. Clicks go through the list's adapter, and the intent each click started
 * is read back from the shadow activity, or null when none was started. The Flash tests route the
 * app's HTTP to a local DownloadHost through the http.proxyHost and http.proxyPort system
 * properties, which the @After method clears again. They then poll the main looper, with pauses,
 * until the result dialog appears.
 */
package com.brivivex.edu.happypinyin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivex.edu.happypinyin.util.DownloadUtil;

import example.downloadhost.DownloadHost;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

	/**
	 * setup() runs create, start and resume, so the menu exists before a test clicks it.
	 */
	static SetupActivity launch() {
		return Robolectric.buildActivity(SetupActivity.class).setup().get();
	}

	/** Clicks a row of the list as a person would, and gives the intent that it started. */
	static Intent click(SetupActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.setting_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Each started intent is returned only once, so a click's intent must be read right after
		// that click.
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Builds a fresh row for every position with no convertView and reads the given TextView, so
	 * rows that are off screen are read too.
	 */
	static List<String> texts(ListView list, int textId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			out.add(text.getText().toString());
		}
		return out;
	}

	/**
	 * Expects seven titles in row order. The second check hands row 0's view back as the
	 * convertView for row 1, so the adapter must rewrite the title of a reused view rather than
	 * keep row 0's.
	 */
	@Test
	public void menuListsItsRowsWithPointsRowsWhileAdsShow() {
		SetupActivity activity = launch();
		List<String> expected = new ArrayList<String>();
		for (int id : new int[] { R.string.menu_about, R.string.menu_faq, R.string.menu_comment,
				R.string.menu_share, R.string.menu_flash, R.string.menu_score, R.string.menu_delads }) {
			expected.add(activity.getString(id));
		}
		ListView list = (ListView) activity.findViewById(R.id.setting_list);
		assertEquals(expected, texts(list, R.id.setting_list_item_title));
		View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(expected.get(1), ((TextView) recycled.findViewById(R.id.setting_list_item_title)).getText().toString());
	}

	/**
	 * Row 2 views the market page for this package, with isAdShow set to true.
	 */
	@Test
	public void rateOpensTheMarketPageWithTheAdFlag() {
		Intent market = click(launch(), 2);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.brivivex.edu.happypinyin", market.getDataString());
		assertTrue(market.getBooleanExtra("isAdShow", false));

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no app store on the device
		// With no activity to take the intent, startActivity throws; the app must catch that,
		// since the test expects neither an exception nor a started intent.
		assertNull(click(launch(), 2));
	}

	/**
	 * Row 3 wraps an ACTION_SEND intent in a chooser; its subject is the share menu title and its
	 * text is share_text.
	 */
	@Test
	public void shareOffersAChooserAroundASendIntent() {
		SetupActivity activity = launch();
		Intent chooser = click(activity, 3);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(activity.getString(R.string.menu_share), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Row 0 opens AboutActivity; built from that intent, it shows the app name and 1.0, the
	 * versionName that the package manager reports.
	 */
	@Test
	public void aboutShowsTheNameAndTheManifestsVersion() {
		Intent intent = click(launch(), 0);
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tvAppName)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
	}

	/**
	 * Row 1 opens FaqActivity, whose list must show the four questions and their answers in
	 * resource order.
	 */
	@Test
	public void faqListsTheFourQuestionsWithTheirAnswers() {
		Intent intent = click(launch(), 1);
		assertEquals(FaqActivity.class.getName(), intent.getComponent().getClassName());
		FaqActivity faq = Robolectric.buildActivity(FaqActivity.class, intent).setup().get();
		ListView list = (ListView) faq.findViewById(R.id.lvHelpContent);
		assertEquals(Arrays.asList(faq.getString(R.string.faq_1_1), faq.getString(R.string.faq_2_1),
				faq.getString(R.string.faq_3_1), faq.getString(R.string.faq_4_1)), texts(list, R.id.faq_title));
		assertEquals(Arrays.asList(faq.getString(R.string.faq_1_2), faq.getString(R.string.faq_2_2),
				faq.getString(R.string.faq_3_2), faq.getString(R.string.faq_4_2)), texts(list, R.id.faq_description));
	}

	/**
	 * Rows 5 and 6 both lead to the points screen.
	 */
	@Test
	public void pointsRowsOpenThePointsScreen() {
		SetupActivity activity = launch();
		assertEquals(ScoreActivity.class.getName(), click(activity, 5).getComponent().getClassName());
		assertEquals(ScoreActivity.class.getName(), click(activity, 6).getComponent().getClassName());
	}

	private DownloadHost host;

	@After
	public void stopTheDownloadHost() {
		if (host != null) {
			host.stop();
			// Clearing the proxy keeps later tests in this JVM from sending their HTTP to a
			// stopped server.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Starts the download host's stand-in and sends the app's requests for it there. */
	private DownloadHost downloadHost() throws Exception {
		host = new DownloadHost();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(host.getPort()));
		new File("/sdcard").mkdirs(); // the device's storage root that the code names
		return host;
	}

	/** Runs the main looper until the download's last dialog, the one that is not the progress dialog, shows. */
	private static AlertDialog awaitDownloadDialog() throws InterruptedException {
		// Tries at most 200 rounds of 50 ms, about ten seconds, before failing; the progress
		// dialog is skipped because it is not the result.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			if (dialog != null && !(dialog instanceof ProgressDialog)) {
				return dialog;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog after the download");
	}

	/**
	 * Registers a package under the Flash player's name, with the given versionName, in the shadow
	 * package manager.
	 */
	private static void installFlash(String versionName) {
		PackageInfo flash = new PackageInfo();
		flash.packageName = "com.adobe.flashplayer";
		flash.versionName = versionName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(flash);
	}

	@Test
	public void flashRowDownloadsNothingWhenThePlayerIsInstalled() {
		installFlash("11.1.115.48");
		SetupActivity activity = launch();
		assertNull(click(activity, 4));
		assertEquals(activity.getString(R.string.dialog_error_exist_flashplay), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		installFlash("10.3.186.7");
		assertFalse(DownloadUtil.checkFlash(activity));
	}

	@Test
	public void flashRowSavesThePlayerAndStartsTheInstaller() throws Exception {
		byte[] apk = "flash player".getBytes("UTF-8");
		downloadHost().serve("/httpservice/flash4.1.apk", apk);
		SetupActivity activity = launch();
		click(activity, 4);
		AlertDialog done = awaitDownloadDialog();
		assertEquals(activity.getString(R.string.dialog_loading_donwload_flashplayer_ok), shadowOf(done).getMessage());
		File file = new File("/sdcard/feboupdate/flashplay.apk");
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
	}

	@Test
	public void flashRowShowsTheNetworkErrorWhenTheDownloadFails() throws Exception {
		downloadHost();
		SetupActivity activity = launch();
		click(activity, 4);
		AlertDialog failed = awaitDownloadDialog();
		assertEquals(activity.getString(R.string.dialog_error_download_network), shadowOf(failed).getMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
