/*
 * Shows the list of collections, each built as a ColEntry from the Utils lists at the same index,
 * and lets the user open, add or filter them. When the launching intent carries a "search" extra,
 * only matching entries are listed and the add button is hidden. Adding asks for a name and starts
 * QRActivity for result NEW_COL, after which the whole list is rebuilt; a FLAG_COLOR result
 * updates one entry's color and size both here and in Utils before Utils.writeData is called. The
 * list and search flag are saved and restored across recreation.
 */
package com.garsania.myqrlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ColListActivity extends Activity implements
		OnItemClickListener {

	/**
	 * Request codes told apart in onActivityResult; NEW_COL is the one used when starting
	 * QRActivity from the add button.
	 */
	public static final int NEW_COL = 1;
	protected static int FLAG_COLOR = 2;

	private boolean searchMode = false;
	
	// Save List
	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		// The cast holds because every path assigns an ArrayList to list; the keys must match the
		// ones read back in onCreate.
		savedState.putParcelableArrayList("myKey", (ArrayList<ColEntry>) list);
		savedState.putBoolean("search", searchMode);
	}

	private List<ColEntry> list = new ArrayList<ColEntry>();

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		try {
			// A new collection rebuilds the whole list from the Utils data with the stored colors,
			// discarding any search filter.
			if (requestCode == NEW_COL && resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("newcol")) {
					
					list = new ArrayList<ColEntry>();
					// The loop runs over qrDataLabels but reads the codes, colors and sizes lists
					// with the same index, so all must be the same length; colors and sizes are
					// decimal strings turned into ints.
					for (int k = 0; k < Utils.qrDataLabels.size(); k++) {
						list.add(new ColEntry(Utils.qrDataCodes.get(k),
								"2130837572", Utils.qrDataLabels.get(k),
								Integer.parseInt(Utils.qrDataColors.get(k)), Integer.parseInt(Utils.qrDataSizes.get(k))));
					}

					
					ListView listView = (ListView) findViewById(R.id.listViewCols);
					listView.setOnItemClickListener(this);
					// A new adapter is needed because list now points to a new ArrayList that the
					// old adapter does not hold.
					listView.setAdapter(new CollListAdapter(this, R.layout.main_row_layout, list));
				}

			} else if (requestCode == FLAG_COLOR && resultCode == Activity.RESULT_OK){
					
				if (data.hasExtra("code") && data.hasExtra("color") && data
						.hasExtra("size")) {
					// Updating list item
					for (int k = 0; k < list.size(); k++){
						// Only the first entry with the returned code changes; the defaults apply
						// when the extra is not an int.
						if (list.get(k).getCode().equals(data.getStringExtra("code"))){
							list.get(k).setColor(data.getIntExtra("color", Color.BLACK));
							list.get(k).setSize(data.getIntExtra("size", 500));
							break;
						}
					}
					// Updating data file
					for (int k = 0; k < Utils.qrDataCodes.size(); k++) {
						if (Utils.qrDataCodes.get(k).equals(data.getStringExtra("code"))){
							// Written back as strings so onCreate can parse them again with
							// Integer.parseInt.
							Utils.qrDataColors.set(k, "" + data.getIntExtra("color", Color.BLACK));
							Utils.qrDataSizes.set(k, data.getIntExtra("size", 500) + "");
							break;
						}
					}
					Utils.writeData();

				}
			}
			
			
		} catch (Exception e) {
			e.getLocalizedMessage();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_col_list);

		ListView listView = (ListView) findViewById(R.id.listViewCols);

		if (savedInstanceState != null) {
			// A restored list is used as saved, so a search result stays filtered without reading
			// Utils again.
			list = savedInstanceState.getParcelableArrayList("myKey");
			searchMode = savedInstanceState.getBoolean("search");

		} else {
			list = new ArrayList<ColEntry>();

			Intent in = getIntent();
			
			if (in.hasExtra("search")){
				searchMode = true;
			}

			for (int k = 0; k < Utils.qrDataCodes.size(); k++) {
				
				if (searchMode){
					// An entry is skipped only when the search text is found in neither its
					// content nor its label; contains is case-sensitive, so searching "ab" keeps
					// the label "Tab" but not "AB".
					if (!Utils.qrDataContent.get(k).contains(in.getStringExtra("search")) &&
						!Utils.qrDataLabels.get(k).contains(in.getStringExtra("search"))){
							continue;
					}
				}
				
				list.add(new ColEntry(Utils.qrDataCodes.get(k), "2130837572",
						Utils.qrDataLabels.get(k), Integer.parseInt(Utils.qrDataColors.get(k)), Integer.parseInt(Utils.qrDataSizes.get(k))));
			}
		}

		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
		});

		Button buttonNew = (Button) findViewById(R.id.buttonAdd);
		if (searchMode){
			buttonNew.setVisibility(View.INVISIBLE);
		}
		buttonNew.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Asking for a name, then starting QR Code activity
				if (Utils.qrDataCodes.size() < Utils.MAX_ITEMS){
					final EditText input = new EditText(ColListActivity.this);
					InputFilter[] FilterArray = new InputFilter[1];
				    FilterArray[0] = new InputFilter.LengthFilter(25);
				    input.setFilters(FilterArray);
				    input.setSingleLine(true);
					new AlertDialog.Builder(ColListActivity.this)
					.setMessage(getString(R.string.labelname))
					.setView(input)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String value = input.getText().toString().trim().replaceAll("\n", " ");
							if (value.trim().length() > 0){
													
								Intent qrActIntent = new Intent( ColListActivity.this ,QRActivity.class);
								qrActIntent.putExtra("name", value);
								ColListActivity.this.startActivityForResult(qrActIntent, NEW_COL);
								overridePendingTransition(R.anim.slide_in_right,
										R.anim.slide_out_left);
						    }
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
							int whichButton) {
							// Nothing
						}
					}).show();
					
																			
				} else {
					Utils.showMessage(ColListActivity.this, "Maximum", getString(R.string.maxreached));
				}
			}
		});
		

		// getParcelableArrayList returns null when the saved bundle lacks the key, so the adapter
		// is set only for a real list.
		if (list != null) {
			listView.setOnItemClickListener(this);
			listView.setAdapter(new CollListAdapter(this, R.layout.main_row_layout,
					list));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent intent = new Intent(ColListActivity.this, CollectionActivity.class);
		// position indexes list, which in search mode is the filtered subset, so the code is read
		// from it rather than from Utils.
		intent.putExtra("code", list.get(position).getCode());
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
}
