package com.garsania.myqrlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Steps shared by the screen tests: empty data, saved collections, clicks, dialogs and rows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

	/**
	 * Utils keeps static lists that persist from one test to the next, so each test starts empty.
	 * Tests also call this to force a read from the file.
	 */
	@Before
	public void emptyData() {
		Utils.qrDataCodes.clear();
		Utils.qrDataLabels.clear();
		Utils.qrDataContent.clear();
		Utils.qrDataImages.clear();
		Utils.qrDataColors.clear();
		Utils.qrDataSizes.clear();
	}

	/** Saves a collection as QRActivity does. */
	static void save(String code, String name, String content) {
		Utils.qrDataCodes.add(code);
		Utils.qrDataLabels.add(name);
		Utils.qrDataContent.add(content);
		Utils.qrDataImages.add("2130837572");
		Utils.qrDataColors.add("" + -0x1000000);
		Utils.qrDataSizes.add("500");
		Utils.writeData();
	}

	static java.io.File file(String name) {
		return new java.io.File(new java.io.File(Environment.getExternalStorageDirectory(), "QrLibrary"), name);
	}

	/** Reads the data file back into Utils, as the next start does. */
	static void reread() {
		Utils.qrDataCodes = new ArrayList<String>();
		Utils.readData();
	}

	/** Add on the list, a name, then QRActivity and its OK button back to the list: the new code. */
	static String newCollection(ColListActivity list, String name) {
		click(list.findViewById(R.id.buttonAdd));
		answer(name);
		Intent request = shadowOf(list).getNextStartedActivity();
		QRActivity qr = start(QRActivity.class, request);
		click(qr.findViewById(R.id.button1));
		// Hands QRActivity's result to the list as the system would on finishing.
		shadowOf(list).receiveResult(request, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
		return Utils.qrDataCodes.get(Utils.qrDataCodes.size() - 1);
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the screen that the activity asked for, checking that it is the expected one. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	static void click(View view) {
		view.performClick();
		// Runs the posted work, such as dialogs and list updates, before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the text into the open dialog's field, if any, and presses its positive button. */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null skips typing, for confirm dialogs that have no field.
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	static ListView list(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		// A ListView has no children until it is measured and laid out. 2000 pixels is tall enough
		// for every row the tests use.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list;
	}

	static List<String> rows(Activity activity, int listId) {
		ListView list = list(activity, listId);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Only rows that were laid out are counted.
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
		}
		return names;
	}
}
