package com.garsania.myqrlibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws text as a barcode: dark modules in the given colour, all else white.
 */
public class QRCodeEncoder {

	private String contents;
	private BarcodeFormat format;
	private int dimension;
	private int color;

	/**
	 * Only TEXT_TYPE is used, which encodes the data as it is; the bundle serves other types.
	 */
	public QRCodeEncoder(String data, Bundle bundle, String type, String format, int dimension, int color) {
		this.contents = data;
		this.format = BarcodeFormat.valueOf(format);
		this.dimension = dimension;
		this.color = color;
	}

	public Bitmap encodeAsBitmap() throws WriterException {
		BitMatrix result = new MultiFormatWriter().encode(contents, format, dimension, dimension);
		// The size is taken from the matrix and not from dimension, because the writer may return
		// another size.
		int width = result.getWidth();
		int height = result.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index. Light modules are always white, whatever colour is given.
				pixels[y * width + x] = result.get(x, y) ? color : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
