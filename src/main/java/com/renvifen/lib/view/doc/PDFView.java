/*
 * BaseDocView for PDF files. openDocument builds a DocumentView driven by a zoom model, a
 * decoding-progress model and the inherited page model, backed by a DecodeServiceBase over
 * PdfContext. Page moves go to the DocumentView, and the page count comes from the decode service.
 */
package com.renvifen.lib.view.doc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.renvifen.lib.view.doc.core.codec.CodecContext;
import com.renvifen.lib.view.doc.core.codec.pdf.PdfContext;
import com.renvifen.lib.view.doc.core.models.DecodingProgressModel;
import com.renvifen.lib.view.doc.core.models.ZoomModel;

public class PDFView extends BaseDocView
{
	private DocumentView documentView;
	private DecodeService decodeService;

	public PDFView(Context ctx)
	{
		super(ctx);
	}

	private DecodeService createDecodeService(CodecContext codecContext)
	{
		return new DecodeServiceBase(codecContext);
	}

	/**
	 * The decode service is made once and reused on later calls, while the view and the models are
	 * new each time. The progress model reports to this object and the zoom model to the view.
	 * Sharing currentPageModel lets page changes reach BaseDocView.currentPageChanged.
	 */
	@Override
	public void openDocument(String path)
	{
		if (decodeService == null)
		{
			decodeService = createDecodeService(new PdfContext());
		}
		ZoomModel zoomModel = new ZoomModel();
		DecodingProgressModel progressModel = new DecodingProgressModel();
		progressModel.addEventListener(this);
		documentView = new DocumentView(context, zoomModel, progressModel, currentPageModel);

		zoomModel.addEventListener(documentView);

		documentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		decodeService.setContainerView(documentView);
		documentView.setDecodeService(decodeService);
		decodeService.open(path);
	}

	/**
	 * Needs openDocument to have run, since documentView is assigned there.
	 */
	public void goNextPage()
	{
		documentView.goToPage(documentView.getCurrentPage() + 1);
	}

	public void goPrePage()
	{
		documentView.goToPage(documentView.getCurrentPage() - 1);
	}

	public void seekToPage(int currentPage)
	{
		documentView.goToPage(currentPage);
	}

	public int getMaxPageNumber()
	{
		return decodeService.getPageCount();
	}

	public View getRenderView()
	{
		return documentView;
	}

	public void InitUpdateUI()
	{
		documentView.showDocument();
	}
}
