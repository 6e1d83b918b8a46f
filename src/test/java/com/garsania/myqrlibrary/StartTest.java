/*
 * Tests start-up: the launcher activity named in the manifest reads the saved collections and
 * opens their list, either whole or filtered by a search over names and items. It checks that data
 * written in one run is read back in the next, and that the data file doesn't hold the fields as
 * plain text. It also checks that reading drops records with an empty or repeated code and fills
 * missing fields with defaults. Finally, it checks that an unparseable file leaves the lists
 * loaded before unchanged.
 */
package com.garsania.myqrlibrary;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends ScreenTest {

	/** Starts the manifest's launcher activity, as the device does. */
	private static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launch intent is resolved through the package manager, so the test follows the
		// manifest's launcher entry instead of naming the activity.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	@Test
	public void startListsSavedCollectionsAndSearchesNamesAndItems() throws Exception {
		save("111111", "Books", "red,gold");
		save("222222", "Tools", "hammer");
		save("333333", "Music", "piano");
		// The lists are emptied here, so the rows below can only come from reading the file at
		// launch.
		emptyData();
		Activity main = launch();
		click(main.findViewById(R.id.buttonList));
		ColListActivity all = follow(main, ColListActivity.class);
		assertEquals(asList("Books", "Tools", "Music"), rows(all, R.id.listViewCols));
		assertEquals(View.VISIBLE, all.findViewById(R.id.buttonAdd).getVisibility());

		((EditText) main.findViewById(R.id.editSearch)).setText("ol");
		click(main.findViewById(R.id.buttonSearch));
		ColListActivity found = follow(main, ColListActivity.class);
		assertEquals(asList("Books", "Tools"), rows(found, R.id.listViewCols));
		// A searched list hides the Add button.
		assertEquals(View.INVISIBLE, found.findViewById(R.id.buttonAdd).getVisibility());
	}

	@Test
	public void listBackCloses() {
		ColListActivity list = start(ColListActivity.class, null);
		// button1 on the list screen is its back button.
		click(list.findViewById(R.id.button1));
		assertTrue(list.isFinishing());
	}

	@Test
	public void nextStartReadsBackWhatWasSavedEncrypted() throws Exception {
		ColListActivity list = start(ColListActivity.class, null);
		String code = newCollection(list, "Books");
		ListView rows = list(list, R.id.listViewCols);
		// The new row is opened and an item added to it, so code, label and content are all saved
		// before the relaunch.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		CollectionActivity collection = follow(list, CollectionActivity.class);
		click(collection.findViewById(R.id.buttonAdd));
		answer("Dune");

		emptyData();
		launch();
		assertEquals(asList(code), Utils.qrDataCodes);
		assertEquals(asList("Books"), Utils.qrDataLabels);
		assertEquals(asList("Dune"), Utils.qrDataContent);
		String text = new String(Files.readAllBytes(file("data").toPath()));
		// None of the plain values appear in the file text, because each field is stored
		// encrypted.
		assertFalse(text.contains(code) || text.contains("Books") || text.contains("Dune"));
	}

	@Test
	public void readingDropsRecordsWithNoCodeOrARepeatedOneAndFillsDefaults() throws Exception {
		// Each save rewrites the whole file, so all three records end up in it; reading keeps the
		// first record with a given code and skips the one with no code.
		save("", "NoCode", "a");
		save("111111", "First", "b");
		save("111111", "Again", "c");
		reread();
		assertEquals(asList("First"), Utils.qrDataLabels);

		FileOutputStream out = new FileOutputStream(file("data"));
		// A record holding only an encrypted code shows the defaults for the other fields: an
		// empty label, a space for content, opaque black and size 500.
		out.write(("[{\"code\":\"" + MCrypt.bytesToHex(new MCrypt().encrypt("222222")) + "\"}]").getBytes());
		out.close();
		reread();
		assertEquals(asList("222222"), Utils.qrDataCodes);
		assertEquals(asList(""), Utils.qrDataLabels);
		assertEquals(asList(" "), Utils.qrDataContent);
		assertEquals(asList("" + -0x1000000), Utils.qrDataColors);
		assertEquals(asList("500"), Utils.qrDataSizes);

		out = new FileOutputStream(file("data"));
		out.write("[{".getBytes());
		out.close();
		// A truncated file leaves the lists as the previous read set them.
		launch();
		assertEquals(asList("222222"), Utils.qrDataCodes);
	}
}
