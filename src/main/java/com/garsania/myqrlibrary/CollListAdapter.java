/*
 * Adapter that draws one row per ColEntry with its name and four icons and carries out their
 * actions. Show code starts QRActivity with the entry's name, code, color and size; settings only
 * shows a toast; rename and delete change the shared Utils lists, call Utils.writeData and then
 * update collections and redraw. collections is the very list given to the ArrayAdapter superclass
 * and, from ColListActivity, the activity's own list, so changes made through it show on the next
 * notifyDataSetChanged.
 */
package com.garsania.myqrlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class CollListAdapter extends ArrayAdapter<ColEntry> {

	TextView tvTitle;
	Context context;
	private List<ColEntry> collections;
	/**
	 * These view fields are overwritten on each getView call and so only refer to the last row
	 * built; the listeners instead capture position and curCode.
	 */
	private ImageView imShowCode;
	private ImageView imDelete;
	private ImageView imRename;
	private ImageView imSettings;

	public CollListAdapter(Context context, int resourceId, List list) {
		super(context, resourceId, list);
		this.context = context;
		this.collections = list;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Read once here so the rename and delete listeners of this row keep this entry's code.
		final String curCode = collections.get(position).getCode() ;

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused, so every call inflates a fresh row.
		View row = vi.inflate(R.layout.main_row_layout, parent, false);

		imShowCode  = (ImageView) row.findViewById(R.id.imageViewShowCode);
		imRename = (ImageView) row.findViewById(R.id.imageViewRename);
		imDelete = (ImageView) row.findViewById(R.id.imageViewDelete);
		imSettings = (ImageView) row.findViewById(R.id.imageViewColor);

		tvTitle = (TextView) row.findViewById(R.id.tvTitle);
		tvTitle.setText(collections.get(position).getName());

		imShowCode.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Starting QR Code activity
				Intent qrActIntent = new Intent( CollListAdapter.this.context ,QRActivity.class);
				qrActIntent.putExtra("name", collections.get(position).getName());
				qrActIntent.putExtra("code", collections.get(position).getCode());
				qrActIntent.putExtra("color", collections.get(position).getColor());
				qrActIntent.putExtra("size", collections.get(position).getSize());
				CollListAdapter.this.context.startActivity(qrActIntent);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		imSettings.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Toast.makeText(context, context.getString(R.string.upgrade),
						Toast.LENGTH_LONG).show();
			}
		});

		imRename.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				renameCol(curCode);
			}
		});

		imDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(CollListAdapter.this.context)
						.setTitle("Deletion")
						.setMessage(
								"Do you really want to delete this collection ?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										
										try{
											// The image path is QrLibrary/<code>.png under
											// external storage; a failure here is printed and does
											// not stop the removal below.
											File qrFile = new File(new File(
													Environment
															.getExternalStorageDirectory(),
													"QrLibrary"), curCode
													+ ".png");
											if (qrFile.exists()) {
												qrFile.delete();
											}
										} catch (Exception e){
											e.printStackTrace();
										}
										
										// Removing the collection from the data lists
										String code = collections.get(position).getCode();
										// All six Utils lists lose the element at the same index k
										// so they stay aligned entry for entry.
										for (int k=0; k < Utils.qrDataCodes.size(); k++){
											if (Utils.qrDataCodes.get(k).equals(code)){
												Utils.qrDataCodes.remove(k);
												Utils.qrDataLabels.remove(k);
												Utils.qrDataContent.remove(k);
												Utils.qrDataImages.remove(k);
												Utils.qrDataColors.remove(k);
												Utils.qrDataSizes.remove(k);
												break;
											}
										}
										
										Utils.writeData();
	
										
										// Removing by position from the shared list also removes
										// the entry from ColListActivity's list.
										collections.remove(position);
										notifyDataSetChanged();
										
									}
								}).setNegativeButton(android.R.string.no,
								null).show();
			}
		});

		return row;

	}
	
	
	/**
	 * Looks up the current label by code to prefill the dialog and remembers its index; if the
	 * code is not found the field starts empty and pos stays 0.
	 */
	private void renameCol(final String code) {
		
		String prevName = "";
		int pos = 0;
		
		for (int k=0; k < Utils.qrDataCodes.size(); k++){
			if (Utils.qrDataCodes.get(k).equals(code)){
				prevName = Utils.qrDataLabels.get(k);
				pos = k;
				break;
			}
		}
		
		final int position = pos;
		
		final EditText input = new EditText(context);
		input.setText(prevName);
		new AlertDialog.Builder(context)
		.setMessage(context.getString(R.string.labelname))
		.setView(input)
		.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Newlines become spaces and a blank value changes nothing; this dialog sets no
				// length filter.
				String value = input.getText().toString().trim().replaceAll("\n", " ");
					int length = value.length();					
					try {
						if (length > 0){
						
							// The label is replaced at the index found before the dialog opened,
							// then the ColEntry with the same code gets the new name.
							Utils.qrDataLabels.set(position, value);
							Utils.writeData();
							
							
							for (int k=0; k < collections.size(); k++){
								if (collections.get(k).getCode().equals(code)){
									collections.get(k).setName(value);
									break;
								}
						}
						notifyDataSetChanged();
					}
				}  catch (Exception e){ 
				}
			}
		}).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Nothing
			}
		}).show();
}

}
