/*
 * Feeds printer paper by the amount held in the FeedCount given at construction. Remote failures
 * become CallServiceException.
 */
package com.dorsaza.upos.sdk.action.printer;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.system.MainAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.printer.FeedCount;

public class FeedPaperAction extends Action{

	private FeedCount feedCount;

	public FeedPaperAction(FeedCount feedCount) {
		this.feedCount = feedCount;
	}

	@Override
	public void execute(String param) throws CallServiceException {
		try {
			
			// toInt turns the unit enum into an int, so the count and the unit travel to the
			// service as two plain ints.
			MainAction.getInstance().getEngine().getPrinter().feedPaper(feedCount.getCount(), feedCount.getUnit().toInt());
			
		} catch (RemoteException e) {
			Log.e("FeedPaperAction", "feedpaper with remote exception", e);
			throw new CallServiceException();
		}
	}

}
