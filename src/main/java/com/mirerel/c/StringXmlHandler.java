/*
 * SAX handler that records the text of the last closed element named "string" or "root", ignoring
 * case, and otherwise keeps an empty string.
 */
package com.mirerel.c;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StringXmlHandler extends DefaultHandler {
	private String value = Strings.EMPTY;
	private StringBuilder buffer = new StringBuilder();

	public String getValue() {
		return this.value;
	}

	@Override
	public void characters(char ch[], int start, int length) {
		buffer.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String name, String qName) {
		if (qName.equalsIgnoreCase("string") || qName.equalsIgnoreCase("root")) {
			value = buffer.toString();
		}
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes attrs) {
		// Each opening tag clears the buffer, so for <root>a<x>b</x>c</root> the value becomes
		// "bc".
		buffer = new StringBuilder();
		if (qName.equalsIgnoreCase("string") || qName.equalsIgnoreCase("root")) {
			value = Strings.EMPTY;
		}
	}
}
