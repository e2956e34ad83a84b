package com.renvifen.lib.view.doc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.renvifen.lib.view.doc.core.event.ZoomListener;
import com.renvifen.lib.view.doc.core.models.CurrentPageModel;
import com.renvifen.lib.view.doc.core.models.DecodingProgressModel;
import com.renvifen.lib.view.doc.core.models.ZoomModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a document's pages one under the other, each as wide as the view times the zoom. Pages are
 * decoded through the DecodeService when they come into sight; the page at the top of the view is
 * the current page of the CurrentPageModel. Two fingers change the zoom, which is committed (and
 * the pages redrawn) when they lift.
 */
public class DocumentView extends ScrollView implements ZoomListener
{
	private final ZoomModel zoomModel;
	private final DecodingProgressModel progressModel;
	private final CurrentPageModel currentPageModel;
	private final LinearLayout pagesLayout;
	private final List<ImageView> pageViews = new ArrayList<ImageView>();
	private final List<Boolean> decoded = new ArrayList<Boolean>();
	/** The latest decode request of each page whose bitmap has not come back yet. */
	private final Map<Integer, DecodeService.DecodeCallback> pendingDecodes = new HashMap<Integer, DecodeService.DecodeCallback>();
	private final ScaleGestureDetector scaleDetector;
	private DecodeService decodeService;
	private boolean isShown = false;
	/** The zoom the pages were last laid out and decoded at. */
	private float layoutZoom = 1f;

	public DocumentView(Context context, ZoomModel zoomModel, DecodingProgressModel progressModel,
			CurrentPageModel currentPageModel)
	{
		super(context);
		this.zoomModel = zoomModel;
		this.progressModel = progressModel;
		this.currentPageModel = currentPageModel;
		HorizontalScrollView horizontal = new HorizontalScrollView(context);
		pagesLayout = new LinearLayout(context);
		pagesLayout.setOrientation(LinearLayout.VERTICAL);
		horizontal.addView(pagesLayout);
		addView(horizontal);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
		{
			@Override
			public boolean onScale(ScaleGestureDetector detector)
			{
				DocumentView.this.zoomModel.setZoom(DocumentView.this.zoomModel.getZoom() * detector.getScaleFactor());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector)
			{
				DocumentView.this.zoomModel.commit();
			}
		});
	}

	public void setDecodeService(DecodeService decodeService)
	{
		this.decodeService = decodeService;
	}

	/** Lays the pages out and decodes those in sight; the view must have its size by then. */
	public void showDocument()
	{
		isShown = true;
		pagesLayout.removeAllViews();
		pageViews.clear();
		decoded.clear();
		for (int i = 0; i < decodeService.getPageCount(); i++)
		{
			ImageView pageView = new ImageView(getContext());
			pageView.setScaleType(ImageView.ScaleType.FIT_XY);
			pagesLayout.addView(pageView);
			pageViews.add(pageView);
			decoded.add(false);
		}
		layoutPages();
	}

	/** The index (from 0) of the page at the top of the view. */
	public int getCurrentPage()
	{
		return currentPageModel.getCurrentPageIndex();
	}

	/** Scrolls to a page; an index outside the document is ignored. */
	public void goToPage(final int toPage)
	{
		if (toPage < 0 || toPage >= pageViews.size())
		{
			return;
		}
		post(new Runnable()
		{
			@Override
			public void run()
			{
				scrollTo(0, pageViews.get(toPage).getTop());
			}
		});
		currentPageModel.setCurrentPageIndex(toPage);
	}

	@Override
	public void zoomChanged(float newZoom, float oldZoom)
	{
		pagesLayout.setPivotX(0);
		pagesLayout.setPivotY(0);
		pagesLayout.setScaleX(newZoom / layoutZoom);
		pagesLayout.setScaleY(newZoom / layoutZoom);
	}

	@Override
	public void commitZoom()
	{
		pagesLayout.setScaleX(1);
		pagesLayout.setScaleY(1);
		for (int i = 0; i < decoded.size(); i++)
		{
			decoded.set(i, false);
		}
		layoutPages();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		scaleDetector.onTouchEvent(ev);
		if (ev.getPointerCount() > 1)
		{
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (!isShown)
		{
			return;
		}
		for (int i = 0; i < pageViews.size(); i++)
		{
			View page = pageViews.get(i);
			if (page.getBottom() > t)
			{
				currentPageModel.setCurrentPageIndex(i);
				break;
			}
		}
		decodeVisiblePages();
	}

	private void layoutPages()
	{
		layoutZoom = zoomModel.getZoom();
		int width = Math.round(getWidth() * layoutZoom);
		for (int i = 0; i < pageViews.size(); i++)
		{
			int pageWidth = decodeService.getPageWidth(i);
			int height = pageWidth == 0 ? 0 : width * decodeService.getPageHeight(i) / pageWidth;
			pageViews.get(i).setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}
		post(new Runnable()
		{
			@Override
			public void run()
			{
				decodeVisiblePages();
			}
		});
	}

	private void decodeVisiblePages()
	{
		int top = getScrollY();
		int bottom = top + getHeight();
		for (int i = 0; i < pageViews.size(); i++)
		{
			final ImageView page = pageViews.get(i);
			boolean visible = page.getBottom() >= top && page.getTop() <= bottom;
			if (visible && !decoded.get(i))
			{
				decoded.set(i, true);
				if (pendingDecodes.get(i) == null)
				{
					progressModel.increase();
				}
				final int index = i;
				DecodeService.DecodeCallback callback = new DecodeService.DecodeCallback()
				{
					@Override
					public void decodeComplete(final Bitmap bitmap)
					{
						final DecodeService.DecodeCallback self = this;
						post(new Runnable()
						{
							@Override
							public void run()
							{
								if (pendingDecodes.get(index) == self)
								{
									pendingDecodes.remove(index);
									progressModel.decrease();
								}
								page.setImageBitmap(bitmap);
							}
						});
					}
				};
				pendingDecodes.put(i, callback);
				decodeService.decodePage(page, i, callback, layoutZoom, new RectF(0, 0, 1, 1));
			}
		}
	}
}
