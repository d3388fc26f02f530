/*
 * Stand-in for the SK planet T store IAP plug-in's answer: the JSON text of one command's result.
 */
package com.skplanet.dodo;

public class IapResponse {

	private final String mContent;

	IapResponse(String content) {
		mContent = content;
	}

	public int getContentLength() {
		return mContent == null ? 0 : mContent.length();
	}

	public String getContentToString() {
		return mContent;
	}
}
