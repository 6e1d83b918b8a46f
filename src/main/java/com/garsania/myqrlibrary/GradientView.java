/*
 * Draws a touchable colour strip that works in one of two roles. With a brightness view attached
 * through setBrightnessGradientView, it shows hue across with white fading in downwards. A touch
 * there sets hue from x and saturation from y, copies both into the linked view's HSV array, and
 * reports the linked view's colour before its own. Without a linked view, it shows black to the
 * full-brightness colour across, and a touch sets only the value. setColor splits a colour into
 * mHsv and passes it to any linked view, and each change redraws and notifies the listener.
 */
package com.garsania.myqrlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker strip. Linked to a brightness view, it picks the hue (across) and the saturation
 * (down) and hands each change on; otherwise it picks the brightness of its colour (across).
 */
public class GradientView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(GradientView view, int color);
	}

	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Hue in degrees from 0 to 360, then saturation and value from 0 to 1, in the order
	 * Color.colorToHSV and HSVToColor use; it starts as full red.
	 */
	private final float[] mHsv = { 0f, 1f, 1f };
	private GradientView mBrightnessView;
	private OnColorChangedListener mListener;

	public GradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		mListener = listener;
	}

	public void setBrightnessGradientView(GradientView view) {
		mBrightnessView = view;
	}

	public void setColor(int color) {
		Color.colorToHSV(color, mHsv);
		if (mBrightnessView != null) {
			mBrightnessView.setColor(color);
		}
		changed(color);
	}

	private void changed(int color) {
		invalidate();
		if (mListener != null) {
			mListener.onColorChanged(this, color);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch x is taken as a fraction of the width and clamped, so a drag past either edge
		// gives 0 or 1; for example x=150 on a 300-wide view gives 0.5, which becomes hue 180 or
		// value 0.5.
		float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
		if (mBrightnessView == null) {
			mHsv[2] = x;
		} else {
			mHsv[0] = x * 360f;
			// Saturation is inverted, so the top gives 1 and the bottom gives 0, matching the
			// white overlay that onDraw paints over the lower rows.
			mHsv[1] = 1f - Math.max(0f, Math.min(1f, event.getY() / getHeight()));
			mBrightnessView.mHsv[0] = mHsv[0];
			mBrightnessView.mHsv[1] = mHsv[1];
			// The linked view keeps its own value, so its reported colour combines the new hue and
			// saturation with its current brightness.
			mBrightnessView.changed(Color.HSVToColor(mBrightnessView.mHsv));
		}
		changed(Color.HSVToColor(mHsv));
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float markX, markY;
		if (mBrightnessView == null) {
			mPaint.setShader(new LinearGradient(0, 0, w, 0, Color.BLACK,
					Color.HSVToColor(new float[] { mHsv[0], mHsv[1], 1f }), Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, w, h, mPaint);
			markX = mHsv[2] * w;
			markY = h / 2f;
		} else {
			mPaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, w, h, mPaint);
			// Transparent white at the top to opaque white at the bottom washes out the hue strip,
			// so lower rows show lower saturation.
			mPaint.setShader(new LinearGradient(0, 0, 0, h, 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
			canvas.drawRect(0, 0, w, h, mPaint);
			markX = mHsv[0] / 360f * w;
			markY = (1f - mHsv[1]) * h;
		}
		// The shader is cleared so the marker ring is drawn in plain grey.
		mPaint.setShader(null);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3f);
		mPaint.setColor(Color.GRAY);
		canvas.drawCircle(markX, markY, 10f, mPaint);
		// The style goes back to FILL so the next pass fills its gradient rectangles instead of
		// outlining them.
		mPaint.setStyle(Paint.Style.FILL);
	}
}
