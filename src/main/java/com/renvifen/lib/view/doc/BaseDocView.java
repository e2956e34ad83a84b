/*
 * Base for document viewers. Each instance creates its own CurrentPageModel, listens to it, and
 * passes page changes on to a listener set by the host as one-based numbers. Subclasses supply the
 * render view, page moves and document opening.
 */
package com.renvifen.lib.view.doc;

import android.content.Context;
import android.view.View;

import com.renvifen.lib.view.doc.core.event.CurrentPageListener;
import com.renvifen.lib.view.doc.core.models.CurrentPageModel;

public abstract class BaseDocView implements CurrentPageListener
{
	protected Context context = null;
	protected CurrentPageListener currentPageListener = null;
	protected CurrentPageModel currentPageModel;

	public BaseDocView(Context context)
	{
		this.context = context;

		currentPageModel = new CurrentPageModel();
		currentPageModel.addEventListener(this);
	}

	public void decodingProgressChanged(int currentlyDecoding)
	{

	}

	public abstract void InitUpdateUI();

	public abstract int getMaxPageNumber();

	public abstract View getRenderView();

	public abstract void goPrePage();

	public abstract void goNextPage();

	public abstract void seekToPage(int page);

	public abstract void openDocument(String path);

	public void setCurrentPageListener(CurrentPageListener currentPageListener)
	{
		this.currentPageListener = currentPageListener;
	}

	/**
	 * Turns the model's zero-based index into a one-based one, so page 0 is reported as 1. Nothing
	 * is reported while no listener is set.
	 */
	public void currentPageChanged(int pageIndex)
	{
		if (currentPageListener != null)
		{
			currentPageListener.currentPageChanged(pageIndex + 1);
		}
	}
}
