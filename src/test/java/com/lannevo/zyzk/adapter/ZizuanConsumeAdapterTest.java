/*
 * Checks that the discount-option adapter shows each Kinds item's number, price and selected flag
 * in a row view, reuses a row passed back to it, and treats a null list as empty.
 */
package com.lannevo.zyzk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.lannevo.zyzk.http.responsebean.ZizuanConsumeListResponseBean.Kinds;

/** J51: the 紫钻 discount options of the pay dialog. */
@RunWith(RobolectricTestRunner.class)
public class ZizuanConsumeAdapterTest {

	/**
	 * Builds a Kinds item with only the three fields that the row binds; all other fields keep
	 * their defaults.
	 */
	private static Kinds kind(String number, String price, boolean selected) {
		Kinds k = new Kinds();
		k.shownumber = number;
		k.showprice = price;
		k.selected = selected;
		return k;
	}

	@Test
	public void bindsTwoRowsAndRebindsARecycledRow() {
		ZizuanConsumeAdapter adapter = new ZizuanConsumeAdapter(RuntimeEnvironment.getApplication(),
				Arrays.asList(kind("100紫钻", "¥1.00", true), kind("200紫钻", "¥2.00", false)));
		assertEquals(2, adapter.getCount());

		// A null convertView makes the adapter create a new row, which the later call reuses.
		View row = adapter.getView(0, null, null);
		assertEquals("100紫钻", ((TextView) row.findViewById(R.id.tv_shownumber)).getText().toString());
		assertEquals("¥1.00", ((TextView) row.findViewById(R.id.tv_showprice)).getText().toString());
		assertTrue(row.findViewById(R.id.cb_switch).isSelected());

		// the second item on the recycled row overwrites text and selection
		assertSame(row, adapter.getView(1, row, null));
		// Item 1 is unselected, so binding it must clear the selection left by item 0, not only
		// replace the text.
		assertEquals("200紫钻", ((TextView) row.findViewById(R.id.tv_shownumber)).getText().toString());
		assertEquals("¥2.00", ((TextView) row.findViewById(R.id.tv_showprice)).getText().toString());
		assertFalse(row.findViewById(R.id.cb_switch).isSelected());

		// A null list gives a count of 0 rather than an exception.
		assertEquals(0, new ZizuanConsumeAdapter(RuntimeEnvironment.getApplication(), null).getCount());
	}
}
