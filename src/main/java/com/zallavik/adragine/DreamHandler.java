/*
 * Daydream service that logs window attachment and, when dreaming starts, calls
 * ZallavikRenderer.stopAllSounds before handing control back to the default DreamService handling.
 */
package com.zallavik.adragine;

import android.service.dreams.DreamService;
import android.util.Log;

public class DreamHandler extends DreamService {

	@Override
	public void onAttachedToWindow() {
		Log.v("DreamHandler", "DreamHandler.onAttachedToWindow()");

		super.onAttachedToWindow();
	}

	@Override
	public void onDreamingStarted() {

		Log.v("DreamHandler", "DreamHandler.onDreamingStarted()");

		ZallavikRenderer.stopAllSounds();
		
		super.onDreamingStarted();
	}
	
	

}
