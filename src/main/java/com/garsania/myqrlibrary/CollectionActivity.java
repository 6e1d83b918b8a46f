/*
 * Shows and edits the items of one collection, whose items are stored as a single comma-separated
 * string in Utils.qrDataContent at the index where qrDataCodes holds the collection's code.
 * onCreate splits that string into list, dropping blank pieces, unless a saved list is restored.
 * Adding appends a value to the stored string, while editing rebuilds the string from list; both
 * then call Utils.writeData and refresh the CollectionAdapter, which shares list and handles
 * deletion.
 */
package com.garsania.myqrlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CollectionActivity extends Activity implements
		OnItemClickListener {

	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Static, so it is shared by all instances and keeps the last code received when a later
	 * intent carries none.
	 */
	private static String code;

	@Override
	public void onSaveInstanceState(Bundle savedState) {
		super.onSaveInstanceState(savedState);
		// Only the items are saved; the code comes back from the intent or the static field.
		savedState.putStringArrayList("myKey", list);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);

		// Stays empty when no code matches, which leaves the list empty and shows the
		// empty-collection toast.
		String curContent = "";
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (getIntent().hasExtra("code")) {
			code = getIntent().getStringExtra("code");
			for (int k = 0; k < Utils.qrDataCodes.size(); k++) {
				if (Utils.qrDataCodes.get(k).equals(code)) {
					curContent = Utils.qrDataContent.get(k);
					tvTitle.setText(Utils.qrDataLabels.get(k));
					break;
				}
			}
		}

		final ListView listView = (ListView) findViewById(R.id.listView1);

		if (savedInstanceState != null) {
			// Restore value of members from saved state
			list = savedInstanceState.getStringArrayList("myKey");

		} else {
			list = new ArrayList<String>();

			try {
				// Pieces are kept untrimmed and blank ones dropped, e.g. "a, ,b" gives "a" and
				// "b", and an empty string gives nothing.
				String[] datum = curContent.split(",");
				for (int k = 0; k < datum.length; k++) {
					if (datum[k].trim().length() > 0) {
						list.add(datum[k]);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (list.size() == 0) {
				Toast.makeText(this, getString(R.string.emptycol),
						Toast.LENGTH_LONG).show();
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
		buttonNew.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The stored string is read again at each click, so it includes items added or
				// edited since onCreate.
				String cur = "";
				for (int k = 0; k < Utils.qrDataCodes.size(); k++) {
					if (Utils.qrDataCodes.get(k).equals(code)) {
						cur = Utils.qrDataContent.get(k);
						break;
					}
				}

				final String curContent = cur;

				// Counts pieces of the stored string, blanks included; an empty string still
				// splits into one piece, so an empty collection counts as one item.
				if (curContent.split(",").length < Utils.MAX_ITEMS) {

					final EditText input = new EditText(
							CollectionActivity.this);

					InputFilter[] FilterArray = new InputFilter[1];
				    FilterArray[0] = new InputFilter.LengthFilter(25);
				    input.setFilters(FilterArray);
				    input.setSingleLine(true);
					new AlertDialog.Builder(CollectionActivity.this)
							.setMessage(getString(R.string.colitem))
							.setView(input)
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Commas become spaces so the new item cannot split
											// into several pieces; the input is limited to 25
											// characters.
											String value = input.getText()
													.toString().trim()
													.replaceAll(",", " ");

											if (value.trim().length() > 0) {

												// Getting full line to add item
												String content = curContent;
												// Avoids a leading comma: "a,b" plus "c" gives
												// "a,b,c", while empty content gives just "c".
												if (content.trim().length() > 0) {
													content = content + ","
															+ value;
												} else {
													content = value;
												}

												for (int k = 0; k < Utils.qrDataCodes
														.size(); k++) {
													if (Utils.qrDataCodes.get(k)
															.equals(code)) {
														Utils.qrDataContent
																.set(k,
																		content);
														break;
													}
												}

												Utils.writeData();

												// list is the adapter's own list, so adding to it
												// and notifying shows the new row.
												list.add(value);

												ArrayAdapter<String> adp = (ArrayAdapter<String>) listView
														.getAdapter();
												adp.notifyDataSetChanged();

											}
										}
									})
							.setNegativeButton(
									getString(R.string.cancel),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Nothing
										}
									}).show();

				} else {
					Utils.showMessage(CollectionActivity.this, "Maximum",
							getString(R.string.maxreached));
				}
			}

		});

		if (list != null) {
			listView.setOnItemClickListener(this);
			listView.setAdapter(new CollectionAdapter(this,
					R.layout.collection_row_layout, list, code));
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			final int position, long id) {

		final EditText input = new EditText(CollectionActivity.this);
		InputFilter[] FilterArray = new InputFilter[1];
	    FilterArray[0] = new InputFilter.LengthFilter(25);
	    input.setFilters(FilterArray);
		// Prefills the current text; unlike the add dialog this one is not forced to a single
		// line.
		input.setText(list.get(position));
		new AlertDialog.Builder(CollectionActivity.this).setMessage("Edit")
				.setView(input)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// Commas become spaces and an empty value is ignored, as in the add path:
						// stored items are comma-separated and blank ones are not shown.
						String value = input.getText().toString().trim()
								.replaceAll("\n", " ").replaceAll(",", " ");
						if (value.trim().length() == 0) {
							return;
						}

						ListView listView = (ListView) findViewById(R.id.listView1);
						ArrayAdapter<String> adp = (ArrayAdapter<String>) listView
								.getAdapter();
						// The list is changed first because the stored string is rebuilt from it
						// below.
						list.set(position, value);
						adp.notifyDataSetChanged();

						// Reset list in Util
						String newval = "";
						int k;
						// Joins all but the last item with trailing commas and then appends the
						// last, e.g. [a, b, c] gives "a,b,c" and an empty list gives "".
						for (k = 0; k < list.size() - 1; k++) {
							newval += list.get(k) + ",";
						}
						if (list.size() > 0) {
							newval += list.get(list.size() - 1);
						}

						for (k = 0; k < Utils.qrDataCodes.size(); k++) {
							if (Utils.qrDataCodes.get(k).equals(code)) {
								Utils.qrDataContent.set(k, newval);
								break;
							}
						}

						Utils.writeData();
					}
				})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Nothing
							}
						}).show();
	}
}
