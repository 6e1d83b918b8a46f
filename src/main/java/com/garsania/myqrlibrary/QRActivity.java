/*
 * Shows a QR image for a code, saves it as a PNG in the QrLibrary folder on external storage, and
 * shares that file when the image is tapped. On a fresh start without a "code" extra, it draws
 * random six-digit codes until it finds one missing from Utils.qrDataCodes. It then renders and
 * writes the image, appends a new record to the six parallel lists in Utils and saves them with
 * Utils.writeData. With a "code" extra it re-renders that code using the color and size passed in.
 * On recreation the state comes from the saved bundle, and the image is redrawn but not written
 * again.
 */
package com.garsania.myqrlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class QRActivity extends ActionBarActivity {

	/**
	 * Request code for the share chooser; onActivityResult does nothing with the result.
	 */
	private static final int REQUEST_SHARE = 25698;
	/**
	 * Non-null only after a successful write, or when restored from a state that had one; the
	 * image tap shares only in that case.
	 */
	private File qrFile=null;
	private String qrData="";
	private String colName="";
	private int qrCodeDimention = 500;
	private int qrCodeColor = Color.BLACK;

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		// Code and name are joined by a tab and split apart again in onCreate.
		savedState.putString("myKey", qrData+"\t"+colName);
		savedState.putInt("color", qrCodeColor);
		savedState.putInt("size", qrCodeDimention);
		// Lets recreation restore qrFile without writing the PNG again.
		savedState.putBoolean("written", qrFile != null);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr);
		
		ImageView imageView = (ImageView) findViewById(R.id.qrCode);	

		// Loads the stored records first, so the uniqueness loop below also checks codes saved in
		// earlier sessions.
		Utils.readData();
		
		if (savedInstanceState == null) {
			
			
			if(getIntent().hasExtra("name")){
				colName=getIntent().getStringExtra("name");
			}
			
			
			if(!getIntent().hasExtra("code")){
				qrData = getCode(6);
				// Each try is six decimal digits, one of 1,000,000 possible codes, and it is
				// repeated while the code is already stored.
				while(Utils.qrDataCodes.contains(qrData)){
					qrData = getCode(6);
				}
				Bitmap bitmap = getBitmapFromCodeAndshow(qrData);
				writeQRfile(bitmap);
				// All six lists are appended in the same order so index k describes one record in
				// each, which writeData relies on.
				Utils.qrDataCodes.add(qrData);
				Utils.qrDataLabels.add(colName);
				Utils.qrDataContent.add(" ");
				// The same default image value that readData substitutes for an empty image field.
				Utils.qrDataImages.add("2130837572");
				Utils.qrDataColors.add(""+qrCodeColor);
				Utils.qrDataSizes.add(""+qrCodeDimention);
				Utils.writeData();
			}else{
				qrData=getIntent().getStringExtra("code");
				qrCodeColor=getIntent().getIntExtra("color", Color.BLACK);
				qrCodeDimention=getIntent().getIntExtra("size", 500);
				File theDir = new File(Environment.getExternalStorageDirectory(), "QrLibrary");
				theDir.mkdirs();
				// writeQRfile computes this again and clears it if the write fails.
				qrFile=qrFileFor(theDir,qrData);
				Bitmap bitmap = getBitmapFromCodeAndshow(qrData);
				writeQRfile(bitmap);
			}
		}else{
			// keep trailing empty fields so an empty name still yields two tokens
			String[] toks = savedInstanceState.getString("myKey").split("\t", -1);
			qrData=toks[0];
			colName=toks[1];
			qrCodeColor=savedInstanceState.getInt("color");
			qrCodeDimention=savedInstanceState.getInt("size");
			File theDir = new File(Environment.getExternalStorageDirectory(), "QrLibrary");
			// Only an image that was written can be shared after recreation.
			qrFile=savedInstanceState.getBoolean("written")?qrFileFor(theDir,qrData):null;
			// Redrawn for display only; the file from the earlier instance is reused for sharing.
			getBitmapFromCodeAndshow(qrData);
		}

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (qrFile != null) {
					sendMail();
				}
			}
		});

		Button b=(Button)findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("newcol", "true");				
				setResult(RESULT_OK, returnIntent);
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
	}
	
	private Bitmap getBitmapFromCodeAndshow(String data){
		ImageView imageView = (ImageView) findViewById(R.id.qrCode);	

		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(data, null,
				"TEXT_TYPE", BarcodeFormat.QR_CODE.toString(),
				qrCodeDimention, qrCodeColor);
		Bitmap bitmap = null;
		try {
			bitmap = qrCodeEncoder.encodeAsBitmap();
			// Stamps the code without its first three characters; code "123456" shows "456".
			bitmap=drawTextToBitmap(getApplicationContext(), bitmap, getCodeHash(data));
			imageView.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
			imageView.setImageBitmap(null);
		}
		return bitmap;
	}

	private static String getCodeHash(String data) {
		// Data shorter than three characters makes substring throw.
		return data.substring(3);
	}

	public Bitmap drawTextToBitmap(Context gContext, Bitmap bitmap1,String gText) {
		Resources resources = gContext.getResources();
		float scale = resources.getDisplayMetrics().density;
		Bitmap.Config bitmapConfig =bitmap1.getConfig();

		if(bitmapConfig == null) {
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}

		// A Canvas needs a mutable bitmap, so the text is drawn on a mutable copy and the
		// encoder's bitmap is left as it was.
		Bitmap bitmap = bitmap1.copy(bitmapConfig, true);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(Color.BLACK);
		// 22 density-independent pixels, for example 44 px at density 2.0.
		paint.setTextSize((int) (22 * scale));
		Rect bounds = new Rect();
		paint.getTextBounds(gText, 0, gText.length(), bounds);
		// Centers the text horizontally: a 500 px wide image and 100 px wide text give x = 200.
		int x = (bitmap.getWidth() - bounds.width()) / 2;
		// Places the baseline the text height plus 20 px above the bottom edge, for example 500 -
		// 30 - 20 = 450.
		int y = (bitmap.getHeight() - bounds.height()-20);
		canvas.drawText(gText, x, y, paint);

		return bitmap;
	}

	private void writeQRfile(Bitmap bitmap) {
		try {	
			File theDir = new File(Environment.getExternalStorageDirectory(), "QrLibrary");
			qrFile=qrFileFor(theDir,qrData);
			// qrFileFor returns null when the name would resolve outside the folder.
			if (qrFile == null) {
				throw new IllegalArgumentException("Invalid code: " + qrData);
			}
			// A false result from compression becomes an exception, so the catch below clears
			// qrFile.
			if (!Utils.savebitmap(getApplicationContext(), bitmap, qrFile)) {
				throw new IOException("Image not written: " + qrFile);
			}
			Utils.showMessage(this,"Image",getString(R.string.qrdone)+qrFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing qrFile after a failed write turns off sharing from the image tap.
			qrFile = null;
		}
	}
	
	private static File qrFileFor(File dir, String code) {
		try {
			File f = new File(dir, code + ".png");
			String base = dir.getCanonicalPath() + File.separator;
			// Canonical paths resolve ".." and links, so a code such as "../x" that leads outside
			// dir yields null.
			if (f.getCanonicalPath().startsWith(base)) {
				return f;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void appendCode(String data,String name) {
		try {
			FileOutputStream fOut = openFileOutput("dataset", Context.MODE_APPEND);
			fOut.write((data + "\t" + name + "\t" + " " + "\t" + 0 + "\t" + Color.BLACK + "\n").getBytes());
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String getCode(int len) {
		String abc = "0123456789";
		Random rnd = new Random();
		StringBuilder sb = new StringBuilder(len);
		// Each of the len characters is one decimal digit chosen at random.
		for (int i = 0; i < len; i++) {
			sb.append(abc.charAt(rnd.nextInt(abc.length())));
		}
		return sb.toString();
	}

	private void sendMail() {
		// Shares the PNG on external storage through a file URI.
		Uri u = Uri.fromFile(qrFile);
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("image/*");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[QR Code] "+colName);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { "" });
		emailIntent.putExtra(Intent.EXTRA_STREAM, u);
		startActivityForResult(Intent.createChooser(emailIntent, "Share..."),REQUEST_SHARE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
}
