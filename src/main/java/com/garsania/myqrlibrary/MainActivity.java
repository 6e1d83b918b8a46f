package com.garsania.myqrlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

/**
 * Launcher screen: reads the saved collections, then opens their list, whole or searched.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The data is read before any button can open the list, so the list starts filled.
		Utils.readData();

		final EditText search = (EditText) findViewById(R.id.editSearch);
		findViewById(R.id.buttonList).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Null leaves out the extra and shows everything. An empty search field still
				// sends an empty extra.
				showList(null);
			}
		});
		findViewById(R.id.buttonSearch).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showList(search.getText().toString());
			}
		});
	}

	// ColListActivity filters by the "search" extra only when it is present.
	private void showList(String search) {
		Intent intent = new Intent(this, ColListActivity.class);
		if (search != null) {
			intent.putExtra("search", search);
		}
		startActivity(intent);
		// This must come straight after startActivity to apply to that transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
