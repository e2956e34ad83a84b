/*
 * Fragment that shows a placeholder text until a path arrives through setBundle. It then builds a
 * viewer for that file, puts the viewer's render view in its FrameLayout in place of the
 * placeholder, and relays page changes to its own listener. Page jumps asked for from outside run
 * on the UI thread.
 */
package com.renvifen.lib.view.doc;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.view.doc.core.event.CurrentPageListener;

public class DocRenderFragment extends BaseFragment implements CurrentPageListener
{
	protected String filePath = null;
	protected CurrentPageListener currentPageListener = null;
	private BaseDocView baseDocView = null;

	@Override
	public boolean handleMessage(Message msg)
	{
		return false;
	}

	public void setCurrentPageListener(CurrentPageListener currentPageListener)
	{
		this.currentPageListener = currentPageListener;
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FrameLayout mainContainer = createMainContainer();
		mainContainer.removeAllViews();

		TextView mWaitX = new TextView(activity);
		ViewGroup.LayoutParams lpW = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWaitX.setLayoutParams(lpW);
		mWaitX.setText("没有文档打开");
		mWaitX.setTextColor(Color.BLACK);
		mWaitX.setTextSize(30);
		mWaitX.setGravity(Gravity.CENTER);
		mainContainer.addView(mWaitX);
		return mainContainer;
	}

	@Override
	public void initViews()
	{

	}

	@Override
	public void initListeners()
	{

	}

	@Override
	public void initData()
	{

	}

	@Override
	public void uninit()
	{

	}

	@Override
	public void setBundle(Bundle bundle)
	{
		super.setBundle(bundle);
		filePath = bundle.getString("path", null);

		// Runs after 300 ms on the fragment's handler. contentView's width and height are read
		// only then, when TxtView is built.
		mHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (filePath != null)
				{
					// The choice rests on the suffix alone and is case-sensitive: "a.pdf" opens a
					// PDFView, while "a.PDF" or "a.txt" goes to TxtView.
					if (filePath.endsWith("pdf"))
						baseDocView = new PDFView(activity);
					else
						baseDocView = new TxtView(activity, contentView.getWidth(), contentView.getHeight());
					// The document is opened before getRenderView and InitUpdateUI are called,
					// because PDFView creates its DocumentView inside openDocument.
					baseDocView.openDocument(filePath);
					baseDocView.setCurrentPageListener(DocRenderFragment.this);
					FrameLayout mainContainer = (FrameLayout) contentView;
					if (mainContainer != null)
					{
						mainContainer.removeAllViews();
						mainContainer.addView(baseDocView.getRenderView());
						baseDocView.InitUpdateUI();
					}
				}
			}
		}, 300);
	}

	/**
	 * Passes the index on unchanged; BaseDocView.currentPageChanged has already made it one-based.
	 */
	@Override
	public void currentPageChanged(int pageIndex)
	{
		if (currentPageListener != null)
		{
			currentPageListener.currentPageChanged(pageIndex);
		}
	}

	/**
	 * Expects baseDocView to exist, which is the case once the delayed task in setBundle has run
	 * with a non-null path.
	 */
	public void goToPage(final int pageIndex)
	{
		if (activity != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					baseDocView.seekToPage(pageIndex);
				}
			});
		}
	}

	private FrameLayout createMainContainer()
	{
		return new FrameLayout(activity);
	}
}
