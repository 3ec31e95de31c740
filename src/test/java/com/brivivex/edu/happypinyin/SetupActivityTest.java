package com.brivivex.edu.happypinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

	static SetupActivity launch() {
		return Robolectric.buildActivity(SetupActivity.class).setup().get();
	}

	/** Clicks a row of the list as a person would, and gives the intent that it started. */
	static Intent click(SetupActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.setting_list);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	static List<String> texts(ListView list, int textId) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
			out.add(text.getText().toString());
		}
		return out;
	}

	@Test
	public void menuListsItsRowsWithPointsRowsWhileAdsShow() {
		SetupActivity activity = launch();
		List<String> expected = new ArrayList<String>();
		for (int id : new int[] { R.string.menu_about, R.string.menu_faq, R.string.menu_comment,
				R.string.menu_share, R.string.menu_flash, R.string.menu_score, R.string.menu_delads }) {
			expected.add(activity.getString(id));
		}
		assertEquals(expected, texts((ListView) activity.findViewById(R.id.setting_list), R.id.setting_list_item_title));
	}

	@Test
	public void rateOpensTheMarketPageWithTheAdFlag() {
		Intent market = click(launch(), 2);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.brivivex.edu.happypinyin", market.getDataString());
		assertTrue(market.getBooleanExtra("isAdShow", false));
	}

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

	@Test
	public void aboutShowsTheNameAndTheManifestsVersion() {
		Intent intent = click(launch(), 0);
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals(about.getString(R.string.app_name), ((TextView) about.findViewById(R.id.tvAppName)).getText().toString());
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tvAppVersion)).getText().toString());
	}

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

	@Test
	public void pointsRowsOpenThePointsScreen() {
		SetupActivity activity = launch();
		assertEquals(ScoreActivity.class.getName(), click(activity, 5).getComponent().getClassName());
		assertEquals(ScoreActivity.class.getName(), click(activity, 6).getComponent().getClassName());
	}
}
