package com.renvifen.lib.view.doc.core.codec.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import com.renvifen.lib.view.doc.core.codec.CodecDocument;
import com.renvifen.lib.view.doc.core.codec.CodecPage;

import java.io.File;
import java.io.IOException;

/**
 * A PDF file opened with the platform's PdfRenderer. Pages render one at a time, as the renderer
 * allows a single open page.
 */
public class PdfDocument implements CodecDocument
{
	private final PdfRenderer renderer;

	private PdfDocument(PdfRenderer renderer)
	{
		this.renderer = renderer;
	}

	/**
	 * Opens a PDF; the password is not used (PdfRenderer opens no protected files). A file that
	 * cannot be opened throws IllegalArgumentException.
	 */
	public static PdfDocument openDocument(String fileName, String password)
	{
		try
		{
			ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(fileName), ParcelFileDescriptor.MODE_READ_ONLY);
			return new PdfDocument(new PdfRenderer(fd));
		} catch (IOException e)
		{
			throw new IllegalArgumentException("cannot open " + fileName, e);
		}
	}

	@Override
	public CodecPage getPage(int pageno)
	{
		return new PdfPage(pageno);
	}

	@Override
	public int getPageCount()
	{
		return renderer.getPageCount();
	}

	@Override
	public void recycle()
	{
		synchronized (renderer)
		{
			renderer.close();
		}
	}

	private class PdfPage implements CodecPage
	{
		private final int index;
		private final int width;
		private final int height;
		private boolean decoding = false;

		PdfPage(int index)
		{
			this.index = index;
			synchronized (renderer)
			{
				PdfRenderer.Page page = renderer.openPage(index);
				width = page.getWidth();
				height = page.getHeight();
				page.close();
			}
		}

		@Override
		public Bitmap renderBitmap(int width, int height, RectF pageSliceBounds)
		{
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.WHITE);
			// the slice of the page (fractions of it) fills the bitmap
			float scaleX = width / (this.width * pageSliceBounds.width());
			float scaleY = height / (this.height * pageSliceBounds.height());
			Matrix matrix = new Matrix();
			matrix.setScale(scaleX, scaleY);
			matrix.postTranslate(-pageSliceBounds.left * this.width * scaleX, -pageSliceBounds.top * this.height * scaleY);
			synchronized (renderer)
			{
				decoding = true;
				PdfRenderer.Page page = renderer.openPage(index);
				page.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				page.close();
				decoding = false;
			}
			return bitmap;
		}

		@Override
		public int getWidth()
		{
			return width;
		}

		@Override
		public int getHeight()
		{
			return height;
		}

		@Override
		public boolean isDecoding()
		{
			return decoding;
		}

		@Override
		public void waitForDecode()
		{
			synchronized (renderer)
			{
				// returns once no page is rendering
			}
		}

		@Override
		public void recycle()
		{
		}
	}
}
