package com.renvifen.lib.view.doc;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

import com.renvifen.lib.view.doc.core.codec.CodecContext;
import com.renvifen.lib.view.doc.core.codec.CodecDocument;
import com.renvifen.lib.view.doc.core.codec.CodecPage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * DecodeService over a CodecContext: pages are rendered one at a time on a worker thread, at the
 * container's width times the zoom, and handed to the callback on that thread. A new request under
 * a key replaces the one still waiting under it.
 */
public class DecodeServiceBase implements DecodeService
{
	private final CodecContext codecContext;
	private final ExecutorService executorService = Executors.newSingleThreadExecutor();
	private final Map<Object, Future<?>> decodingFutures = new HashMap<Object, Future<?>>();
	private View containerView;
	private CodecDocument document;

	public DecodeServiceBase(CodecContext codecContext)
	{
		this.codecContext = codecContext;
	}

	@Override
	public void setContainerView(View containerView)
	{
		this.containerView = containerView;
	}

	@Override
	public void open(String fileName)
	{
		document = codecContext.openDocument(fileName);
	}

	@Override
	public int getEffectivePagesWidth()
	{
		return containerView == null ? 0 : containerView.getWidth();
	}

	@Override
	public int getEffectivePagesHeight()
	{
		if (getPageCount() == 0 || getPageWidth(0) == 0)
		{
			return 0;
		}
		return getEffectivePagesWidth() * getPageHeight(0) / getPageWidth(0);
	}

	@Override
	public int getPageCount()
	{
		return document == null ? 0 : document.getPageCount();
	}

	@Override
	public void decodePage(final Object decodeKey, final int pageIndex, final DecodeCallback decodeCallback,
			final float zoom, final RectF pageSliceBounds)
	{
		stopDecoding(decodeKey);
		Future<?> future = executorService.submit(new Runnable()
		{
			@Override
			public void run()
			{
				CodecPage page = document.getPage(pageIndex);
				int width = Math.round(getEffectivePagesWidth() * zoom * pageSliceBounds.width());
				int height = page.getWidth() == 0 ? 0
						: Math.round(getEffectivePagesWidth() * zoom * page.getHeight() / page.getWidth() * pageSliceBounds.height());
				Bitmap bitmap = width > 0 && height > 0 ? page.renderBitmap(width, height, pageSliceBounds) : null;
				synchronized (decodingFutures)
				{
					decodingFutures.remove(decodeKey);
				}
				decodeCallback.decodeComplete(bitmap);
			}
		});
		synchronized (decodingFutures)
		{
			decodingFutures.put(decodeKey, future);
		}
	}

	@Override
	public void stopDecoding(Object decodeKey)
	{
		Future<?> future;
		synchronized (decodingFutures)
		{
			future = decodingFutures.remove(decodeKey);
		}
		if (future != null)
		{
			future.cancel(false);
		}
	}

	@Override
	public int getPageWidth(int pageIndex)
	{
		return document.getPage(pageIndex).getWidth();
	}

	@Override
	public int getPageHeight(int pageIndex)
	{
		return document.getPage(pageIndex).getHeight();
	}

	@Override
	public void recycle()
	{
		synchronized (decodingFutures)
		{
			for (Future<?> future : decodingFutures.values())
			{
				future.cancel(false);
			}
			decodingFutures.clear();
		}
		executorService.submit(new Runnable()
		{
			@Override
			public void run()
			{
				if (document != null)
				{
					document.recycle();
				}
				codecContext.recycle();
			}
		});
		executorService.shutdown();
	}
}
