/*
 * A ListView that always sets list_corner_round as its background; it has only the (Context,
 * AttributeSet) constructor used when a layout inflates it.
 */
package com.brivivex.edu.happypinyin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * @说明：圆角列表
 */
public class CornerListView extends ListView {

	public CornerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.drawable.list_corner_round);
	}
}
