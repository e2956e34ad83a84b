/*
 * Stand-in for PhotoSelectorActivity of the "photoselector" library (com.photoselector), which no
 * Maven registry serves. Written for this project from its callers: it lists the device's images,
 * lets at most "key_max" of them be checked, and returns them as an ArrayList of PhotoModel in the
 * "photos" extra with RESULT_OK (RESULT_CANCELED when left with back).
 */
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity {
	public static final String KEY_MAX = "key_max";
	public static final String KEY_PHOTOS = "photos";

	private final List<String> paths = new ArrayList<String>();
	private ListView listView;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		max = getIntent().getIntExtra(KEY_MAX, 1);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithSelection();
			}
		});
		layout.addView(ok);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		loadImages();
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// a check past the limit is taken back
				if (listView.getCheckedItemCount() > max) {
					listView.setItemChecked(position, false);
				}
			}
		});
		layout.addView(listView);
		setContentView(layout);
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
	}

	private void finishWithSelection() {
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (int i = 0; i < paths.size(); i++) {
			if (listView.isItemChecked(i)) {
				photos.add(new PhotoModel(paths.get(i)));
			}
		}
		Intent data = new Intent();
		data.putExtra(KEY_PHOTOS, photos);
		setResult(RESULT_OK, data);
		finish();
	}
}
