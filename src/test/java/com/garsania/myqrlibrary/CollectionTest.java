/*
 * Tests the screen that shows and edits one collection's items, which opens when a row of the
 * collection list is tapped. Items are stored as one comma-separated string per collection in
 * Utils.qrDataContent, and a single space means the collection is empty. The tests check that
 * commas typed into an item become spaces, that blank input is refused and that twenty items is
 * the limit. They also check that edits and deletions persist when the data file is read back.
 */
package com.garsania.myqrlibrary;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CollectionTest extends ScreenTest {

	/** Taps a row of the collection list. */
	private static CollectionActivity open(int position) {
		ColListActivity list = start(ColListActivity.class, null);
		ListView rows = list(list, R.id.listViewCols);
		// performItemClick runs the list's item listener as a tap would, on a row that list has
		// laid out.
		rows.performItemClick(rows.getChildAt(position), position, position);
		return follow(list, CollectionActivity.class);
	}

	@Test
	public void openShowsTheNameAndItemsOrSaysEmpty() {
		save("111111", "Books", "Dune,Emma");
		save("222222", "Tools", " ");
		CollectionActivity collection = open(0);
		assertEquals("Books", ((TextView) collection.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(asList("Dune", "Emma"), rows(collection, R.id.listView1));
		// The second collection holds only a space, so opening it shows the empty toast.
		open(1);
		assertEquals(collection.getString(R.string.emptycol), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addItemSavesAndShowsItWithoutCommasUpToTwenty() {
		save("111111", "Books", " ");
		CollectionActivity collection = open(0);
		click(collection.findViewById(R.id.buttonAdd));
		// A blank item is refused, so only the next answer adds a row.
		answer(" ");
		click(collection.findViewById(R.id.buttonAdd));
		// A comma would split the stored string into two items, so it is saved as a space.
		answer("Dune,Messiah");
		assertEquals(asList("Dune Messiah"), rows(collection, R.id.listView1));
		reread();
		assertEquals(asList("Dune Messiah"), Utils.qrDataContent);

		// Twenty items are set straight into the shared list, and the next Add then shows the
		// Maximum dialog.
		Utils.qrDataContent.set(0, "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20");
		click(collection.findViewById(R.id.buttonAdd));
		assertEquals("Maximum", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void editReplacesTheItemWithCommasAsSpaces() {
		save("111111", "Books", "Dune,Emma");
		CollectionActivity collection = open(0);
		ListView items = list(collection, R.id.listView1);
		items.performItemClick(items.getChildAt(1), 1, 1);
		answer("Ulysses,Joyce");
		assertEquals(asList("Dune", "Ulysses Joyce"), rows(collection, R.id.listView1));
		reread();
		assertEquals(asList("Dune,Ulysses Joyce"), Utils.qrDataContent);
		CollectionActivity again = open(0);
		assertEquals(asList("Dune", "Ulysses Joyce"), rows(again, R.id.listView1));

		items = list(again, R.id.listView1);
		items.performItemClick(items.getChildAt(0), 0, 0);
		// Editing an item to blank keeps the old text, and then the second row is deleted.
		answer(" ");
		click(list(again, R.id.listView1).getChildAt(1).findViewById(R.id.imageViewDelete));
		answer(null);
		assertEquals(asList("Dune"), rows(again, R.id.listView1));
		reread();
		assertEquals(asList("Dune"), Utils.qrDataContent);
	}

	@Test
	public void deletedItemsStayGone() {
		save("111111", "Books", "Dune,Emma");
		CollectionActivity collection = open(0);
		// Deleting, adding and deleting again at the same position checks that a removed item
		// doesn't come back when the list is rebuilt after an add.
		click(list(collection, R.id.listView1).getChildAt(1).findViewById(R.id.imageViewDelete));
		answer(null);
		click(collection.findViewById(R.id.buttonAdd));
		answer("Ulysses");
		click(list(collection, R.id.listView1).getChildAt(1).findViewById(R.id.imageViewDelete));
		answer(null);
		assertEquals(asList("Dune"), rows(collection, R.id.listView1));
		reread();
		assertEquals(asList("Dune"), Utils.qrDataContent);
		assertEquals(asList("Dune"), rows(open(0), R.id.listView1));
	}
}
