/*
 * Drives the collection list screen through Robolectric: adding, showing, sharing, renaming,
 * deleting and colouring collections, and recreating screens after the shared lists are cleared.
 * Each test seeds records with save, starts the list, clicks row icons by position and answers
 * dialogs. It then checks the rows, the Utils lists reread from the data file and the PNG written
 * under the QrLibrary folder. decode reads that PNG back with ZXing so a test can confirm that the
 * image holds the collection code.
 */
package com.garsania.myqrlibrary;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CollectionListTest extends ScreenTest {

	/** Reads the saved PNG of a code as a QR code. */
	private static String decode(String code) throws Exception {
		// ImageIO and BufferedImage come from the JVM the tests run on, and they read the real
		// file that the app wrote.
		BufferedImage image = ImageIO.read(file(code + ".png"));
		int w = image.getWidth();
		int h = image.getHeight();
		// getRGB returns w*h ARGB ints row by row, which is the packed layout RGBLuminanceSource
		// takes.
		int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
		// decode throws if it finds no QR code, which fails the calling test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	private static View icon(ColListActivity list, int position, int id) {
		// The ListView is laid out at 480x2000 first so that its child rows exist, and position
		// counts those laid-out children.
		return list(list, R.id.listViewCols).getChildAt(position).findViewById(id);
	}

	/** The first row's show-code icon. */
	private static QRActivity showCode() {
		ColListActivity list = start(ColListActivity.class, null);
		// Row 0 must exist, so callers save at least one collection before calling this.
		click(icon(list, 0, R.id.imageViewShowCode));
		return follow(list, QRActivity.class);
	}

	@Test
	public void addMakesACodeItsImageAndARow() throws Exception {
		ColListActivity list = start(ColListActivity.class, null);
		click(list.findViewById(R.id.buttonAdd));
		// A blank name is refused, so no code screen is started.
		answer(" ");
		assertNull(shadowOf(list).getNextStartedActivity());

		String code = newCollection(list, "Books");
		// New codes are six digits.
		assertTrue(code.matches("[0-9]{6}"));
		assertEquals(asList("Books"), Utils.qrDataLabels);
		// Decoding the saved PNG shows that the image holds the code, not the name.
		assertEquals(code, decode(code));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.endsWith(file(code + ".png").getAbsolutePath()));
		assertEquals(asList("Books"), rows(list, R.id.listViewCols));
	}

	@Test
	public void addSaysMaximumAtTwentyCollections() {
		// Twenty records with codes 100010 to 100029 fill the list to its limit, so the next Add
		// shows the Maximum dialog instead of asking for a name.
		for (int k = 0; k < 20; k++) {
			save("1000" + (10 + k), "C" + k, " ");
		}
		ColListActivity list = start(ColListActivity.class, null);
		click(list.findViewById(R.id.buttonAdd));
		assertEquals("Maximum", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void showCodeDrawsAndSavesItsImage() throws Exception {
		save("123456", "Books", " ");
		showCode();
		// Opening the code screen writes the PNG, and decode then reads it back.
		assertEquals("123456", decode("123456"));
	}

	@Test
	public void tappingTheImageSharesThePng() {
		save("123456", "Books", " ");
		QRActivity qr = showCode();
		click(qr.findViewById(R.id.qrCode));
		Intent chooser = shadowOf(qr).getNextStartedActivity();
		// Sharing goes through a chooser that wraps a SEND intent, with the PNG as the stream and
		// the name in the subject.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file("123456.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("[QR Code] Books", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aFailedWriteIsNeitherReportedNorShared() {
		save("123456", "Books", " ");
		// A directory at the PNG's path makes the image write fail.
		assertTrue(file("123456.png").mkdirs());
		ActivityController<QRActivity> qr = Robolectric.buildActivity(QRActivity.class,
				new Intent().putExtra("code", "123456")).setup();
		// No dialog reports the failed save, and after recreation a tap starts no share.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		qr.recreate();
		click(qr.get().findViewById(R.id.qrCode));
		assertNull(shadowOf(qr.get()).getNextStartedActivity());
	}

	@Test
	public void renameShowsAndSavesTheNewNameButNotAnEmptyOne() {
		save("111111", "Books", " ");
		ColListActivity list = start(ColListActivity.class, null);
		click(icon(list, 0, R.id.imageViewRename));
		assertEquals("Books", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView())
				.getText().toString());
		answer("Novels");
		assertEquals(asList("Novels"), rows(list, R.id.listViewCols));
		click(icon(list, 0, R.id.imageViewRename));
		// A blank new name leaves the old one in place.
		answer(" ");
		assertEquals(asList("Novels"), rows(list, R.id.listViewCols));
		// Reading the file back shows the rename reached the saved data, not only the screen.
		reread();
		assertEquals(asList("Novels"), Utils.qrDataLabels);
	}

	@Test
	public void deleteRemovesTheImageTheRecordAndTheRow() throws Exception {
		save("111111", "Books", " ");
		save("222222", "Tools", " ");
		assertTrue(file("111111.png").createNewFile());
		ColListActivity list = start(ColListActivity.class, null);
		click(icon(list, 0, R.id.imageViewDelete));
		// The delete confirmation is accepted without typing anything.
		answer(null);
		assertFalse(file("111111.png").exists());
		assertEquals(asList("Tools"), rows(list, R.id.listViewCols));
		reread();
		assertEquals(asList("222222"), Utils.qrDataCodes);
	}

	@Test
	public void colourIconAsksForTheUpgrade() {
		save("111111", "Books", " ");
		ColListActivity list = start(ColListActivity.class, null);
		click(icon(list, 0, R.id.imageViewColor));
		// The colour icon only shows the upgrade toast and starts no picker.
		assertEquals(list.getString(R.string.upgrade), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void screensKeepTheirRowsAndCodeWhenRecreated() {
		save("111111", "Books", "Dune,Emma");
		ActivityController<ColListActivity> list = Robolectric.buildActivity(ColListActivity.class).setup();
		ActivityController<CollectionActivity> collection = Robolectric.buildActivity(CollectionActivity.class,
				new Intent().putExtra("code", "111111")).setup();
		ActivityController<QRActivity> qr = Robolectric.buildActivity(QRActivity.class,
				new Intent().putExtra("code", "111111").putExtra("name", "Books")
						.putExtra("color", 0xFFFF0000).putExtra("size", 300)).setup();
		// The shared lists are cleared before recreation, so the rows and the code checked below
		// have to survive without them.
		emptyData();
		list.recreate();
		collection.recreate();
		qr.recreate();
		assertEquals(asList("Books"), rows(list.get(), R.id.listViewCols));
		assertEquals(asList("Dune", "Emma"), rows(collection.get(), R.id.listView1));
		click(qr.get().findViewById(R.id.qrCode));
		// The share stream and subject still come from the code and name extras given when the
		// screen was built.
		Intent send = shadowOf(qr.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(file("111111.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("[QR Code] Books", send.getStringExtra(Intent.EXTRA_SUBJECT));
		Bitmap image = ((BitmapDrawable) ((ImageView) qr.get().findViewById(R.id.qrCode)).getDrawable()).getBitmap();
		assertEquals(300, image.getWidth());
		// The test expects pixel (50,50) to lie on a dark module, drawn in the red passed as the
		// colour; the width of 300 matches the size extra.
		assertEquals(0xFFFF0000, image.getPixel(50, 50));
	}
}
