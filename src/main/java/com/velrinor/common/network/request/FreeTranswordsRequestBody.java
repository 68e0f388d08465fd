package com.velrinor.common.network.request;

/**
 * Adds only the translator to the fields it inherits.
 */
public class FreeTranswordsRequestBody extends BaseRequestBody {

	private String translator;

	public String getTranslator() {
		return translator;
	}

	public void setTranslator(String translator) {
		this.translator = translator;
	}
}
