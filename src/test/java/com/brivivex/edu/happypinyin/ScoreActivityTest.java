package com.brivivex.edu.happypinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivex.edu.happypinyin.util.Tools;
import com.myplayer1.Dianle;
import com.myplayer1.GetTotalMoneyListener;
import com.myplayer1.SpendMoneyListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

	/** Reads and spends the offer wall's balance, as the app does. */
	static class Wall implements GetTotalMoneyListener, SpendMoneyListener {
		/**
		 * Holds the last balance reported by either success callback; the failure callbacks leave
		 * it unchanged.
		 */
		long amount;

		public void getTotalMoneySuccessed(String name, long amount) { this.amount = amount; }
		public void getTotalMoneyFailed(String error) { }
		public void spendMoneySuccess(long result) { amount = result; }
		public void spendMoneyFailed(String error) { }
	}

	static long wall() {
		Wall wall = new Wall();
		Dianle.getTotalMoney(wall);
		return wall.amount;
	}

	@Before
	public void emptyTheWall() {
		Dianle.spendMoney(wall(), new Wall());
	}

	static void setScore(int score) {
		Tools.setLocalPrefByInt(RuntimeEnvironment.getApplication(), "UserScore", score);
	}

	static int score() {
		return Tools.getLocalPrefByInt(RuntimeEnvironment.getApplication(), "UserScore");
	}

	static String balance(ScoreActivity activity) {
		return ((TextView) activity.findViewById(R.id.tvScoreBalance)).getText().toString();
	}

	static String text(int id, int score) {
		return RuntimeEnvironment.getApplication().getString(id).replace("@score@", String.valueOf(score));
	}

	/**
	 * Passes the position as both the position and the row id; the idle then runs the toasts and
	 * dialogs that the click posted.
	 */
	static void click(ScoreActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.charge_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Expects the last click to have shown an AlertDialog; pressing its positive button is what
	 * spends the points in the tests below.
	 */
	static void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * 120 points earned on the wall before launch move into the balance at once. The label and the
	 * win toast show 120, the wall drops to 0 and DianleScore stays 0, so these points cannot be
	 * counted a second time.
	 */
	@Test
	public void openingTakesTheWallsPointsOnce() {
		Dianle.earn(120);
		ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		assertEquals(text(R.string.activity_balance, 120), balance(activity));
		assertEquals(text(R.string.toast_score_win, 120), ShadowToast.getTextOfLatestToast());
		assertEquals(0, wall());
		assertEquals(0, Tools.getLocalPrefByInt(activity, "DianleScore"));
	}

	/**
	 * Clicking row 0 and then pausing and resuming stands for a visit to the wall. 120 local
	 * points plus 30 earned shows 150, and the toast names only the 30 new points. A second return
	 * with nothing earned toasts the not-won text with 0.
	 */
	@Test
	public void pointsEarnedOnTheWallCountWhenBack() {
		setScore(120);
		ActivityController<ScoreActivity> controller = Robolectric.buildActivity(ScoreActivity.class).setup();
		click(controller.get(), 0);
		controller.pause();
		Dianle.earn(30);
		controller.resume();
		assertEquals(text(R.string.activity_balance, 150), balance(controller.get()));
		assertEquals(text(R.string.toast_score_win, 30), ShadowToast.getTextOfLatestToast());
		assertEquals(0, wall());
		controller.pause().resume();
		assertEquals(text(R.string.toast_score_notwin, 0), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Worked case: 70 points minus the day price of 50 leaves 20, today's yyyyMMdd goes into
	 * noad_date and the banner flag is cleared. A second click on the same day is refused even
	 * with 70 points. With the date cleared, 49 points is one short, so only a toast shows, no
	 * dialog opens and the score stays 49.
	 */
	@Test
	public void removingAdsForADayCosts50PointsOnceADay() {
		Tools.setLocalPrefByBool(RuntimeEnvironment.getApplication(), "isBannerShow", true);
		setScore(70);
		ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		click(activity, 1);
		confirm();
		assertEquals(20, score());
		assertEquals(text(R.string.activity_balance, 20), balance(activity));
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), Tools.getLocalPref(activity, "noad_date"));
		assertFalse(Tools.getLocalPrefByBool(activity, "isBannerShow"));
		assertEquals(text(R.string.activity_delads_day_ok, 0), ShadowToast.getTextOfLatestToast());

		setScore(70);
		click(activity, 1);
		assertEquals(text(R.string.activity_delads_day_already, 0), ShadowToast.getTextOfLatestToast());

		Tools.setLocalPref(activity, "noad_date", "");
		setScore(49);
		int dialogs = ShadowDialog.getShownDialogs().size();
		click(activity, 1);
		assertEquals(text(R.string.activity_delads_day_noscore, 0), ShadowToast.getTextOfLatestToast());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertEquals(49, score());
	}

	/**
	 * 500 points buy ads off for good, leaving 0 and storing 99999999 as noad_date. After that
	 * even the day row is refused with the for-good text. With the date cleared, 499 is one point
	 * short and the score is left as it was.
	 */
	@Test
	public void removingAdsForGoodCosts500Points() {
		setScore(500);
		ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		click(activity, 2);
		confirm();
		assertEquals(0, score());
		assertEquals("99999999", Tools.getLocalPref(activity, "noad_date"));
		assertEquals(text(R.string.activity_delads_all_ok, 0), ShadowToast.getTextOfLatestToast());

		setScore(100);
		click(activity, 1);
		assertEquals(text(R.string.activity_delads_all_already, 0), ShadowToast.getTextOfLatestToast());

		Tools.setLocalPref(activity, "noad_date", "");
		setScore(499);
		click(activity, 2);
		assertEquals(text(R.string.activity_delads_all_noscore, 0), ShadowToast.getTextOfLatestToast());
		assertEquals(499, score());
	}
}
