/*
 * Tests the colour picker screen, which returns code, colour and size extras when its OK button is
 * pressed, and how the list screen applies that result. With no extras the picker starts at
 * 0xFF394572 and size 500, and with extras it returns what it was given. Touches on the hue view
 * and then on the brightness view are traced to exact colours.
 */
package com.garsania.myqrlibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

/** The picker is behind the Lite gate: these tests start it directly. */
public class ColorPickerTest extends ScreenTest {

	/**
	 * button1 is the OK button, and the intent the picker set as its result is read through its
	 * shadow.
	 */
	private static Intent ok(ColorPickerActivity picker) {
		click(picker.findViewById(R.id.button1));
		return shadowOf(picker).getResultIntent();
	}

	private static void assertResult(String code, int color, int size, Intent result) {
		assertEquals(code, result.getStringExtra("code"));
		assertEquals(color, result.getIntExtra("color", 0));
		assertEquals(size, result.getIntExtra("size", 0));
	}

	private static void touch(View view, float x, float y) {
		// A single ACTION_DOWN is enough because GradientView acts on every touch event it
		// receives.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void okReturnsTheStartColourOrTheGivenOne() {
		ColorPickerActivity picker = start(ColorPickerActivity.class, null);
		assertEquals("#ff394572", ((TextView) picker.findViewById(R.id.color)).getText().toString());
		assertResult("", 0xFF394572, 500, ok(picker));

		Intent given = new Intent().putExtra("code", "123456").putExtra("color", 0xFF00FF00).putExtra("size", 700);
		assertResult("123456", 0xFF00FF00, 700, ok(start(ColorPickerActivity.class, given)));
	}

	@Test
	public void touchesPickTheHueThenTheBrightness() {
		ColorPickerActivity picker = start(ColorPickerActivity.class, null);
		TextView text = (TextView) picker.findViewById(R.id.color);
		// Left top of the hue view: red at full saturation, keeping the brightness of 0xFF394572.
		touch(picker.findViewById(R.id.top), 0f, 0f);
		// Hue 0 and saturation 1 at the top left, with the start colour's value of 0x72/0xFF kept,
		// give 0x720000.
		assertEquals("#ff720000", text.getText().toString());
		View bottom = picker.findViewById(R.id.bottom);
		// An x at the full width clamps to 1, so brightness becomes 1 and the colour becomes full
		// red 0xFF0000; y has no effect on this view.
		touch(bottom, bottom.getWidth(), 1f);
		assertEquals("#ffff0000", text.getText().toString());
		assertResult("", 0xFFFF0000, 500, ok(picker));
	}

	@Test
	public void listAppliesThePickedColourAndSize() {
		save("111111", "Books", " ");
		save("222222", "Tools", " ");
		ColListActivity list = start(ColListActivity.class, null);
		Intent given = new Intent().putExtra("code", "222222").putExtra("color", 0xFF00FF00).putExtra("size", 700);
		// FLAG_COLOR marks the result as coming from the picker, and the code extra selects the
		// second row, so the first keeps its saved default.
		list.onActivityResult(ColListActivity.FLAG_COLOR, Activity.RESULT_OK, ok(start(ColorPickerActivity.class, given)));
		ListView rows = list(list, R.id.listViewCols);
		assertEquals(0xFF00FF00, ((ColEntry) rows.getItemAtPosition(1)).getColor());
		assertEquals(700, ((ColEntry) rows.getItemAtPosition(1)).getSize());
		reread();
		// -0x1000000 is opaque black, the colour that save writes.
		assertEquals("" + -0x1000000, Utils.qrDataColors.get(0));
		assertEquals("" + 0xFF00FF00, Utils.qrDataColors.get(1));
		assertEquals("700", Utils.qrDataSizes.get(1));
	}
}
