package com.brivivex.edu.happypinyin.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import example.downloadhost.DownloadHost;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Unset keys come back as an empty string, 0 and false, and each setter reports true.
	 * setUserScoreByLocal adds to UserScore, so 7 plus 5 gives 12, and stores the 5 itself under
	 * UserLocalScore.
	 */
	@Test
	public void preferencesComeBackAsSetAndScoresAdd() {
		assertEquals("", Tools.getLocalPref(app, "noad_date"));
		assertEquals(0, Tools.getLocalPrefByInt(app, "UserScore"));
		assertFalse(Tools.getLocalPrefByBool(app, "isBannerShow"));
		assertTrue(Tools.setLocalPref(app, "noad_date", "20261216"));
		assertTrue(Tools.setLocalPrefByInt(app, "UserScore", 7));
		assertTrue(Tools.setLocalPrefByBool(app, "isBannerShow", true));
		assertEquals("20261216", Tools.getLocalPref(app, "noad_date"));
		assertTrue(Tools.getLocalPrefByBool(app, "isBannerShow"));

		UserUtil.setUserScoreByLocal(app, 5);
		assertEquals(12, Tools.getLocalPrefByInt(app, "UserScore"));
		assertEquals(5, Tools.getLocalPrefByInt(app, "UserLocalScore"));
	}

	/**
	 * A date of today and one exactly 24 hours earlier get the two fixed labels; an older date
	 * gets its day written as yyyy/MM/dd after the prefix.
	 */
	@Test
	public void datesAreLabelledTodayYesterdayOrByDay() {
		assertTrue(Tools.getNowDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		assertEquals("最新发布", Tools.getDateDescription(format.format(new Date())));
		assertEquals("昨日发布", Tools.getDateDescription(format.format(new Date(System.currentTimeMillis() - 86400000L))));
		assertEquals("发布:2012/05/03", Tools.getDateDescription("2012-05-03 08:30:00"));
	}

	/**
	 * Worked cases: the title base at 480 by 1280 gives 24, and the content base at 480 by 320 is
	 * held at the floor of 15.
	 */
	@Test
	public void fontSizeScalesByTheLongerSideButNotBelow15() {
		assertEquals(24, Tools.getFontSize(Tools.FONT_SIZE_BASE_VALUE_TITLE, 480, 1280));
		assertEquals(15, Tools.getFontSize(Tools.FONT_SIZE_BASE_VALUE_CONTENT, 480, 320));
	}

	/**
	 * For a 200 by 100 source into 100 by 100, the src rect is a centred square crop from 50 to
	 * 150, while the dst rect keeps the 2:1 shape at 100 by 50. The tall case mirrors this. The
	 * scaled bitmap comes out 100 by 50, the size of the dst rect.
	 */
	@Test
	public void scaledBitmapFitsTheWholeSourceIntoTheDestination() {
		assertEquals(new Rect(50, 0, 150, 100), Tools.calculateSrcRect(200, 100, 100, 100));
		assertEquals(new Rect(0, 0, 100, 50), Tools.calculateDstRect(200, 100, 100, 100));
		assertEquals(new Rect(0, 50, 100, 150), Tools.calculateSrcRect(100, 200, 100, 100));
		assertEquals(new Rect(0, 0, 50, 100), Tools.calculateDstRect(100, 200, 100, 100));
		Bitmap wide = Tools.createScaledBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 100, 100);
		assertArrayEquals(new int[] { 100, 50 }, new int[] { wide.getWidth(), wide.getHeight() });
		// the whole source, not a crop of it, is drawn into the bitmap
		assertTrue(shadowOf(wide).getDescription().endsWith("height=50 and width=100 taken from " + new Rect(0, 0, 200, 100)));
	}

	/**
	 * Robolectric starts with an active network, so the status stays true until the shadow's
	 * active network info is set to null. A path that is served decodes to the 48 by 48 drawable;
	 * a 404 path gives null.
	 */
	@Test
	public void networkStatusAndImagesFromAUrl() throws Exception {
		assertTrue(Tools.getNetworkStatus(app));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Tools.getNetworkStatus(app));

		DownloadHost host = new DownloadHost();
		try {
			host.serve("/icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/menu_about.png")));
			String url = "http://127.0.0.1:" + host.getPort();
			Bitmap icon = Tools.getBitmap(url + "/icon.png");
			assertArrayEquals(new int[] { 48, 48 }, new int[] { icon.getWidth(), icon.getHeight() });
			assertNull(Tools.getBitmap(url + "/none.png"));
		} finally {
			host.stop();
		}
	}

	/**
	 * The telephony device id is used when set, and the phone number is empty when none is set.
	 * With a null id the Wi-Fi MAC address is used, and with an empty MAC the answer is all
	 * digits.
	 */
	@Test
	public void deviceIdFallsBackToTheMacAddressThenTheTime() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("860000000000001");
		assertEquals("860000000000001", Tools.getLocalDeviceId(app));
		assertEquals("", Tools.getLocalPhoneNum(app));

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:00:00:00:00:01");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		shadowOf(phone).setDeviceId(null);
		assertEquals("02:00:00:00:00:01", Tools.getLocalDeviceId(app));
		shadowOf(wifi).setMacAddress("");
		assertTrue(Tools.getLocalDeviceId(app).matches("\\d+"));
	}

	/**
	 * With no GPS fix all four values are 0; otherwise they come in the order longitude, latitude,
	 * speed, altitude.
	 */
	@Test
	public void locationIsTheLastGpsFixOrZeros() {
		assertArrayEquals(new double[] { 0, 0, 0, 0 }, Tools.getLocalLocation(app), 0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		fix.setSpeed(2.5f);
		fix.setAltitude(44);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		assertArrayEquals(new double[] { 116.4, 39.9, 2.5, 44 }, Tools.getLocalLocation(app), 1e-6);
	}
}
