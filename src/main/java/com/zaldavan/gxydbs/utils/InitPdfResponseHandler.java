/*
 * Handles a remote response carrying a PDF: it writes the file content into PbUtils.fileDir under
 * fileName, opens it with MuPDF and adds a ReaderView to linearLayout. Failures in either path are
 * reported through callback with callbackId, so the creator has to set all five fields before a
 * result or error is delivered.
 */
package com.zaldavan.gxydbs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.LinearLayout;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.ReaderView;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.bsfw.cztdsysnssb.CallBackError;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

final class InitPdfResponseHandler extends ServiceResponseHandler {
	String fileName;
	Context context;
	LinearLayout linearLayout ;
	String callbackId;
	CallBackError callback;

	@SuppressLint("WrongCall")
	@Override
	public void handleResult(Object rt) {
		Map<String, Object> d = (Map<String, Object>) rt;
		Map<String, Object> data = ((Map<String, Object>) d.get("data"));
		try {
			byte[] fileb;
			File f = new File(PbUtils.fileDir);
			if (!f.exists()) {
				f.mkdirs();
			}
			// ISO-8859-1 maps each character from 0 to 255 to one byte of the same value, so the
			// string is turned back into raw bytes unchanged.
			fileb = data.get("file").toString().getBytes("ISO-8859-1");
			FileOutputStream fos = new FileOutputStream(new File(PbUtils.fileDir, fileName));
			fos.write(fileb);
			fos.flush();
			fos.close();
			// The path joins the same directory and fileName used for the file just written.
			MuPDFCore muPDFCore = new MuPDFCore(context, PbUtils.fileDir + "/" + fileName);
			MuPDFPageAdapter muPDFPageAdapter = new MuPDFPageAdapter(context,muPDFCore);
			ReaderView readerView = new ReaderView(context);
			readerView.setAdapter(muPDFPageAdapter);
			linearLayout.addView(readerView);
		} catch (Exception e) {
			callback.callBackError(callbackId, "读取PDF失败");
			e.printStackTrace();
		}
	}

	@Override
	public void handleError(
			RemoteServiceInvokeError remoteServiceInvokeError, String message) {
		super.handleError(remoteServiceInvokeError, message);
		callback.callBackError(callbackId, message);
	}

	protected InitPdfResponseHandler() {
		// Passes a null context to the base handler.
		super(null);
	}

}
