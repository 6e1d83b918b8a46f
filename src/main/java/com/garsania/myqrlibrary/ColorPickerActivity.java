/*
 * Lets the user pick a color and an output size, then returns them together with the unchanged
 * "code" extra as the activity result. Colors reported by the bottom GradientView update the
 * label's text and text color, tint the icon on Lollipop and later, and are kept in selectedColor.
 * A seek bar sets selectedSize to its progress plus 500. When the launching intent carries both
 * "color" and "size", those values preset the seek bar and the bottom view after the listeners are
 * attached, so a change that setProgress reports still reaches selectedSize.
 */
package com.garsania.myqrlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerActivity extends Activity {
	private GradientView mTop;
	private GradientView mBottom;
	private Drawable mIcon;
	private TextView mTextView;

	/**
	 * Value returned if the bottom view never reports a color.
	 */
	private int selectedColor = Color.BLACK;
	/**
	 * Matches a seek bar progress of 0, since progress is offset by 500.
	 */
	private int selectedSize = 500;
	
	/**
	 * Passed back unchanged so the caller can tell which code the chosen color and size belong to.
	 */
	private String code="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view=View.inflate(this,R.layout.activity_color, null);
		setContentView(view);

		mIcon = getResources().getDrawable(R.drawable.ic_launcher);
		mTextView = (TextView) findViewById(R.id.color);
		mTextView.setCompoundDrawablesWithIntrinsicBounds(mIcon, null, null,
				null);

		// HSVViews
		mTop = (GradientView) findViewById(R.id.top);
		mBottom = (GradientView) findViewById(R.id.bottom);
		// Only the bottom view has a listener, so selections reach the fields through it.
		mTop.setBrightnessGradientView(mBottom);
		mBottom.setOnColorChangedListener(new GradientView.OnColorChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onColorChanged(GradientView view, int color) {
				mTextView.setTextColor(color);
				selectedColor = color;
				// With a nonzero alpha all eight hex digits appear; for example 0xFF394572 is
				// shown as "#ff394572".
				mTextView.setText("#" + Integer.toHexString(color));
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					mIcon.setTint(color);
				}
			}

		});
		if(getIntent().hasExtra("code")){
			code=getIntent().getStringExtra("code");
		}

		// The starting color is set before any preset from the intent, so a preset on the bottom
		// view is applied last.
		mTop.setColor(0xFF394572);
		
		Button b=(Button)findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("code", code);
				returnIntent.putExtra("color", selectedColor);
				returnIntent.putExtra("size", selectedSize);
				setResult(RESULT_OK, returnIntent);     
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		
		SeekBar sizeSelector=(SeekBar)findViewById(R.id.seekBar1);
		sizeSelector.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// For example, progress 250 gives a size of 750; the upper limit comes from the
				// seek bar's max in the layout.
				selectedSize=progress+500;
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		if(getIntent().hasExtra("color") && getIntent().hasExtra("size")){
			try{
				Intent in=getIntent();
				// This reverses the offset in onProgressChanged, so a size of 750 sets progress
				// 250.
				sizeSelector.setProgress(in.getIntExtra("size",500)-500);
				mBottom.setColor(in.getIntExtra("color",Color.BLACK));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
}
