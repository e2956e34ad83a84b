package com.renvifen.lib.photobrowser;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;
import java.io.IOException;

/**
 * An ImageViewAware that turns a photo upright, by the orientation its local file records in its
 * EXIF data, before it is set into the view.
 */
public class RotateImageViewAware extends ImageViewAware {

	private final String path;

	public RotateImageViewAware(ImageView imageView, String path) {
		super(imageView);
		this.path = path;
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, View view) {
		int degrees = readDegrees(path);
		if (degrees != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		((ImageView) view).setImageBitmap(bitmap);
	}

	/**
	 * The clockwise turn that makes the image upright; 0 for a remote or unreadable image.
	 */
	private static int readDegrees(String path) {
		if (path == null) {
			return 0;
		}
		String localPath = path.startsWith("file://") ? path.substring("file://".length()) : path;
		if (!new File(localPath).isFile()) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(localPath);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
