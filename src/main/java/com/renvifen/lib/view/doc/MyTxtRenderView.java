/*
 * A TextView that reports which line sits at the bottom of its padded area and the character
 * offset where that line ends, both read from its current Layout.
 */
package com.renvifen.lib.view.doc;

import android.content.Context;
import android.text.Layout;
import android.widget.TextView;

public class MyTxtRenderView extends TextView
{

	public MyTxtRenderView(Context context)
	{
		super(context);
	}

	public int getLineNum()
	{
		Layout layout = getLayout();
		int _top = getHeight() - getPaddingTop() - getPaddingBottom();
		int _bottom = _top - getLineHeight();
		int currentLineNum = layout.getLineForVertical(_bottom);
		return currentLineNum;
	}

	public int getCharNum()
	{
		int maginStrNum = getLayout().getLineEnd(getLineNum());
		return maginStrNum;
	}

}
