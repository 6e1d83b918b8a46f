/*
 * Adapter that draws one row per item string of a single collection, each with a delete icon.
 * Deleting blanks the piece at the row's position in the stored comma-separated string for the
 * code, rebuilds the string without blank pieces, writes it back through Utils.writeData and then
 * removes the same position from items, so the stored pieces and items must list the same items in
 * the same order.
 */
package com.garsania.myqrlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class CollectionAdapter extends ArrayAdapter<ColEntry> {

	TextView tvTitle;
	Context context;
	/**
	 * The same list instance CollectionActivity passes in, also given to the superclass, so
	 * removals here show in that activity.
	 */
	private List<String> items;
	/**
	 * Collection code used to find the stored content string in Utils.
	 */
	private String code;

	private ImageView imDelete;

	public CollectionAdapter(Context context, int resourceId, List list,
			String code) {
		super(context, resourceId, list);
		this.context = context;
		this.items = list;
		this.code = code;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// convertView is not reused; a fresh row is inflated for each call.
		View row = vi.inflate(R.layout.collection_row_layout, parent, false);

		imDelete = (ImageView) row.findViewById(R.id.imageViewDelete);

		tvTitle = (TextView) row.findViewById(R.id.tvTitle);
		tvTitle.setText(items.get(position));

		imDelete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(CollectionAdapter.this.context)
						.setTitle("Deletion")
						.setMessage(
								"Do you really want to delete this item ?")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									
										String content = "";
										int k;
										for (k = 0; k < Utils.qrDataCodes.size(); k++){
											if (Utils.qrDataCodes.get(k).equals(code)){
												content = Utils.qrDataContent.get(k);
												break;
											}
										}
										
										String[] parts = content.split(",");
										// A position beyond the stored pieces leaves the string as
										// it was, apart from dropping blanks.
										if (position < parts.length){
											parts[position] = "";
										}
										
										String newcontent = "";
										// Rebuilds the content skipping blanks, e.g. "a,,c" gives
										// "a,c", with commas only between kept pieces.
										for (k = 0; k < parts.length; k++){
											if (parts[k].trim().length() > 0){								
												newcontent += (newcontent.length() > 0 ? "," : "") + parts[k];
											}
										}
										
										// Writing content
										for (k = 0; k < Utils.qrDataCodes.size(); k++){
											if (Utils.qrDataCodes.get(k).equals(code)){
												Utils.qrDataContent.set(k, newcontent);
												break;
											}
										}
										
										Utils.writeData();
										
										// Removed only after the stored string is written, so both
										// hold the same items.
										items.remove(position);
										notifyDataSetChanged();

									}
								}).setNegativeButton(android.R.string.no,
								null).show();
			}
		});

		return row;

	}
}
