/*
 * Turns each cleaning operation into a SdcardObserverRequestEvent posted on the UI bus, so the
 * work runs in whichever subscriber handles it, such as SdcardFileObserverService. Every method
 * returns at once with no result; sizes and progress arrive later as response events.
 */
package com.valdetra.studentclient.fileclean;

import com.valdetra.studentclient.events.SdcardObserverRequestEvent;
import com.renvifen.lib.utils.BusProvider;

import java.util.List;

public class FilecleanImpl implements FileCleanInterface{

	@Override
	public void caculDirectroySize(String directory) {
		BusProvider.getUIInstance().post(new SdcardObserverRequestEvent(
				SdcardObserverRequestEvent.SdcardObserverEventCmd.SdcardObserverEventCmd_request_cacul,
				directory));
	}

	@Override
	public void cleanFiles(List<FileDirectoryInfo> directores) {
		BusProvider.getUIInstance().post(new SdcardObserverRequestEvent(
				SdcardObserverRequestEvent.SdcardObserverEventCmd.SdcardObserverEventCmd_request_delete,
				directores));
	}

	@Override
	public void cancelClean() {
		// Cancel carries no argument; it only raises the stop flag checked by a running deletion.
		BusProvider.getUIInstance().post(new SdcardObserverRequestEvent(
				SdcardObserverRequestEvent.SdcardObserverEventCmd.SdcardObserverEventCmd_request_cancel_delete,
				null));
	}
	
	
}
