package com.renvifen.lib.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat lists give each message the layout of its direction and number the two view types 1 and 2
 * (as the group classroom and discussion screens do). Rows must bind and recycle without the list
 * failing, each row keeping its own layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuickAdapterTypesTest {

	@Test
	public void rowsOfTwoTypesNumberedFromOneBindAndRecycle() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<String> messages = new ArrayList<String>();
		QuickAdapter<String> adapter = new QuickAdapter<String>(activity, messages, new MultiItemTypeSupport<String>() {
			@Override
			public int getLayoutId(int position, String t) {
				return t.startsWith("me:") ? android.R.layout.simple_list_item_1 : android.R.layout.simple_list_item_2;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int postion, String t) {
				return t.startsWith("me:") ? 1 : 2;
			}
		}) {
			@Override
			protected void convert(BaseAdapterHelper helper, String item) {
				helper.setText(android.R.id.text1, helper.getPosition() + " " + item);
			}
		};
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		adapter.add("me:hello");
		adapter.add("teacher:hi");
		layout(list);
		adapter.clear();
		adapter.add("teacher:again");
		adapter.add("me:ok");
		layout(list);

		assertEquals(2, list.getChildCount());
		assertEquals("0 teacher:again", text(list.getChildAt(0)));
		assertEquals("1 me:ok", text(list.getChildAt(1)));
		// The teacher's row has the two-line layout, my row the one-line layout.
		assertNotNull(list.getChildAt(0).findViewById(android.R.id.text2));
		assertNull(list.getChildAt(1).findViewById(android.R.id.text2));
	}

	private static String text(View row) {
		return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
	}

	private static void layout(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
	}
}
