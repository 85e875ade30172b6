/*
 * Follows the book store across three screens: GujiMainActivity opens on tab index 1, its
 * CategoryFragment is found, and the test waits for one category group and the one entry in that
 * group's grid. Clicking the entry must start GujiListActivity with the category uuid; that screen
 * is then built from the intent, its single book row is clicked, and the detail intent must carry
 * the book's uuid and name.
 */
package com.lannevo.zyzk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;
import com.rennevan.visit.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J34 book store: a category leads to its book list and a book to its detail. */
@RunWith(RobolectricTestRunner.class)
public class GujiMainActivityTest {

	@BeforeClass
	public static void startServer() {
		TestServer.start();
	}

	@Before
	public void clear() throws Exception {
		ScreenTestState.before();
	}

	@After
	public void reset() throws Exception {
		ScreenTestState.after();
	}

	// J34
	@Test
	public void j34_categoryOpensBookListAndBookOpensDetail() {
		Intent intent = new Intent();
		intent.putExtra("index", 1);
		GujiMainActivity store = Robolectric.buildActivity(GujiMainActivity.class, intent).setup().get();
		View categories = null;
		// Keeps the last CategoryFragment found; if there is none, categories stays null and the
		// next findViewById throws.
		for (android.support.v4.app.Fragment f : store.getSupportFragmentManager().getFragments()) {
			if (f instanceof com.lannevo.zyzk.fragments.CategoryFragment) {
				categories = f.getView();
			}
		}
		android.view.ViewGroup groups = (android.view.ViewGroup) categories.findViewById(R.id.container);
		// The group and its grid fill separately, so the test waits twice: first for one group
		// view, then for one child inside the grid.
		assertTrue(TestServer.idleUntil(() -> groups.getChildCount() == 1, 10000));
		assertEquals("经典", ((TextView) groups.findViewById(R.id.parent_tv)).getText().toString());
		GridView grid = (GridView) groups.findViewById(R.id.child_grid);
		// getChildCount counts views actually laid out, so an entry must exist as a view before it
		// can be clicked.
		assertTrue(TestServer.idleUntil(() -> grid.getChildCount() == 1, 5000));
		grid.getChildAt(0).performClick();

		Intent list = shadowOf(store).getNextStartedActivity();
		assertEquals(GujiListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("k1", list.getStringExtra("cuuid"));
		GujiListActivity books = Robolectric.buildActivity(GujiListActivity.class, list).setup().get();
		// The title is read straight after setup with no wait, so the test expects it to be set
		// before setup returns.
		assertEquals("伤寒类", books.titleTextView.getText().toString());
		ListView rows = (ListView) books.findViewById(R.id.lv_content);
		assertTrue(TestServer.idleUntil(() -> rows.getCount() == 1, 10000));
		// A null view with position 0 means the list's item listener has to work from the position
		// alone.
		rows.performItemClick(null, 0, 0);

		Intent detail = shadowOf(books).getNextStartedActivity();
		assertEquals(GujiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("b1", detail.getStringExtra("buuid"));
		assertEquals("伤寒论", detail.getStringExtra("name"));
	}
}
