package com.valdetra.studentclient.vote;

import android.graphics.Bitmap;

/**
 * One option of a popular-selection vote (弹幕): its id and name from the teacher, the path of its
 * picture file, the picture once it has arrived, and whether the student has chosen it.
 */
public class VoteItemBean {
	private String id;
	private boolean checked;
	private String voteName;
	private String file;
	private Bitmap bitmap;

	public VoteItemBean(String id, boolean checked, String voteName, String file) {
		this.id = id;
		this.checked = checked;
		this.voteName = voteName;
		this.file = file;
	}

	public String getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getVoteName() {
		return voteName;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
