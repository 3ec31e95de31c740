/*
 * Builds the FAQ screen: each pair of string resource IDs in FAQ becomes one map of resolved text,
 * and a SimpleAdapter binds those maps into faq_listview rows of lvHelpContent in array order.
 */
package com.brivivex.edu.happypinyin;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @说明：常见问题
 */
public class FaqActivity extends Activity {
	/**
	 * Each inner pair is {question, answer}: index 0 fills faq_title and index 1 fills
	 * faq_description.
	 */
	private static final int[][] FAQ = { { R.string.faq_1_1, R.string.faq_1_2 },
			{ R.string.faq_2_1, R.string.faq_2_2 }, { R.string.faq_3_1, R.string.faq_3_2 },
			{ R.string.faq_4_1, R.string.faq_4_2 } };

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.faq_activity);

		// 问题与回答
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for (int[] faq : FAQ) {
			Map<String, Object> map = new HashMap<String, Object>();
			// These keys must match the from array given to SimpleAdapter below, or the row views
			// show nothing.
			map.put("title", getResources().getString(faq[0]));
			map.put("description", getResources().getString(faq[1]));
			listData.add(map);
		}
		((ListView) findViewById(R.id.lvHelpContent)).setAdapter(new SimpleAdapter(this, listData,
				R.layout.faq_listview, new String[] { "title", "description" },
				new int[] { R.id.faq_title, R.id.faq_description }));
	}
}
