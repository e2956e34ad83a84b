/*
 * Pages through a text file by character offsets. Each read reopens the file in its detected
 * encoding, skips totalSkipChars characters, reads up to maxPageBytes characters and trims them to
 * what fits the estimated lines and columns. totalSkipChars marks where the shown page starts and
 * currentPageChars how long it is; the next and previous methods move these two values and reload
 * the single TextView. openTxt must run first, since it creates the view and sizes the page.
 */
package com.renvifen.lib.view.doc;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvifen.lib.utils.HelperUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TxtRenderFragment extends DocRenderFragment
{
	private TextView textView = null;
	private File file = null;
	private int countInColumns;
	private int countInRows;
	private int currentPageChars;
	private int maxPageBytes;
	private long totalSkipChars;
	/**
	 * Char count from the last read, -1 at end of file.
	 */
	private long readResult;
	/**
	 * Encoding detected once per fragment and reused by every later read.
	 */
	private String codeType = null;

	@Override
	public void setBundle(Bundle bundle)
	{
		if (bundle != null)
		{
			filePath = bundle.getString("path", null);
		}
		// Delayed 300 ms so contentView has its size, because maxPageBytes is derived from its
		// size.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				openTxt(filePath);
			}
		}, 300);
	}

	DisplayMetrics displayMetrics;

	public void getDimensionOfView()
	{
		displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		maxPageBytes = maxPageBytes();
	}

	/**
	 * The TextView is created before getDimensionOfView, because maxPageBytes reads its line
	 * height, text size and padding.
	 */
	public void openTxt(String filepath)
	{
		file = new File(filepath);
		initViewContent();
		getDimensionOfView();
		textView.setText(readNextPageData(totalSkipChars));
	}

	/**
	 * Reads the page that ends at the current start, then subtracts that page's length, now held
	 * in currentPageChars. Example: from offset 1000, a 380-char previous page moves the offset to
	 * 620; near the start, 300 minus a 400-char first page is clamped to 0.
	 */
	public void setPrevPageText()
	{
		textView.scrollTo(0, 0);
		textView.setText(readPrevPageData(totalSkipChars));
		totalSkipChars = totalSkipChars - currentPageChars;
		if (totalSkipChars < 0)
			totalSkipChars = 0;
	}

	/**
	 * At end of file readResult is -1, so the old offset and page length are restored and the text
	 * stays as it was.
	 */
	public void setNextPageText()
	{
		int shownPageChars = currentPageChars;
		totalSkipChars = totalSkipChars + shownPageChars;
		String nextPageText = readNextPageData(totalSkipChars);
		if (readResult == -1)
		{
			totalSkipChars = totalSkipChars - shownPageChars;
			currentPageChars = shownPageChars;
		}
		else
		{
			textView.scrollTo(0, 0);
			textView.setText(nextPageText);
		}
	}

	public String readNextPageData(long totalSkipChars)
	{
		char[] tempchars = new char[maxPageBytes];
		if (codeType == null)
		{
			codeType = HelperUtils.getFileEncodeType(file);
		}

		String result = "";
		InputStreamReader isrs = null;
		try
		{
			isrs = new InputStreamReader(new FileInputStream(file), codeType);
			isrs.skip(totalSkipChars);
			readResult = isrs.read(tempchars, 0, maxPageBytes);
			calculateFixBytes(tempchars);
			// calculateFixBytes returns maxPageBytes + 1 when no line limit is reached, so the
			// count is capped by the chars read. A last read of 120 chars gives a 120-char page,
			// and -1 gives 0 and an empty string.
			currentPageChars = (int) Math.max(0, Math.min(currentPageChars, readResult));
			result = new String(tempchars, 0, currentPageChars);
			return result;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (isrs != null)
					isrs.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	public String readPrevPageData(long totalSkipChars)
	{
		char[] tempchars = new char[maxPageBytes];
		if (codeType == null)
		{
			codeType = HelperUtils.getFileEncodeType(file);
		}

		String result = "";
		InputStreamReader isrs = null;
		try
		{
			isrs = new InputStreamReader(new FileInputStream(file), codeType);
			// An offset within one buffer of the file start falls back to the first page, counted
			// forwards.
			if (totalSkipChars - maxPageBytes <= 0)
			{
				isrs.skip(0);
				readResult = isrs.read(tempchars, 0, maxPageBytes);
				calculateFixBytes(tempchars);
				result = new String(tempchars, 0, currentPageChars);
				return result;
			}
			// Reads the buffer that ends exactly at the current page start and keeps its fitted
			// tail. Example: offset 1000 with maxPageBytes 400 reads chars 600 to 999.
			isrs.skip(totalSkipChars - maxPageBytes);
			readResult = isrs.read(tempchars, 0, maxPageBytes);
			calculateFixByteBackwords(tempchars);
			result = new String(tempchars, maxPageBytes - currentPageChars, currentPageChars);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (isrs != null)
					isrs.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return result;
	}

	// Counts how many chars from the start of the buffer fit on one page
	public void calculateFixBytes(char[] array)
	{
		int countFullInputSize = 0;
		int startClip = 0;
		int lines = 0;
		// Starts at 1 so the count includes the char that completed the last line. With 20 chars
		// per line, 20 lines and no newlines, the break comes at index 399 and the page holds 400
		// chars.
		int bytesRead = 1;

		while (startClip < maxPageBytes)
		{
			countFullInputSize++;
			if (countFullInputSize % countInRows == 0)
			{
				lines++;
			}
			if (array[startClip] == '\n')
			{
				lines++;
				countFullInputSize = 0;
			}
			if (lines >= countInColumns)
				break;
			startClip++;
			bytesRead++;
		}
		currentPageChars = bytesRead;
	}

	// Counts how many chars from the end of the buffer fit on one page
	public void calculateFixByteBackwords(char[] array)
	{
		int countFullInputSize = 0;
		int lines = 0;
		int startClip;

		for (startClip = maxPageBytes - 1; startClip >= 0; startClip--)
		{
			countFullInputSize++;
			if (countFullInputSize % countInRows == 0 || array[startClip] == '\n')
			{
				lines++;
				countFullInputSize = 0;
			}

			if (lines >= countInColumns)
			{
				break;
			}
		}
		// Counts the chars from startClip to the end, inclusive, so a break at index 20 in a
		// 400-char buffer gives 380.
		currentPageChars = maxPageBytes - startClip;
	}

	public int maxPageBytes()
	{
		// countInColumns is the line count and countInRows the chars per line. Example: height 600
		// and line height 30 give 20 lines; inner width 600 and text size 30 px give 20 chars, so
		// 20 × 20 = 400 chars per page.
		countInColumns = contentView.getHeight() / textView.getLineHeight();
		countInRows = (int) ((contentView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()) / textView.getTextSize());
		return countInColumns * countInRows;
	}

	private void initViewContent()
	{
		textView = new TextView(getActivity());
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		textView.setPadding(10, 10, 10, 10);
		textView.setTextSize(15);
		textView.setSingleLine(false);
		textView.setBackgroundColor(Color.WHITE);
		textView.setTextColor(Color.BLACK);
		FrameLayout mainContainer = (FrameLayout) contentView;
		mainContainer.addView(textView);
	}

}
