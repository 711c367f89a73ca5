/*
 * Parses an XML stream with a SAX reader and returns the text that StringXmlHandler keeps from the
 * last string or root element, or an empty string if there is none. Setup failures, malformed XML
 * and read errors are all rethrown as MessageException under the same key, wrapping the cause.
 */
package com.mirerel.c;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.mirerel.b.MessageException;

public class XmlStringParser {
	public static String parseStream(InputStream stream) throws MessageException {
		String result = Strings.EMPTY;
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser;
			parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// This runs before parse so that entity references in a DOCTYPE are not fetched from
			// outside files or URLs.
			disableExternalEntities(xmlreader);
			StringXmlHandler xmlHandler = new StringXmlHandler();
			xmlreader.setContentHandler(xmlHandler);
			InputSource inputSource = new InputSource(stream);
			xmlreader.parse(inputSource);
			result = xmlHandler.getValue();

		} catch (SAXException e) {
			throw new MessageException("ERROR_HTTP_UNKNOW_HOST", e);
		} catch (ParserConfigurationException e) {
			throw new MessageException("ERROR_HTTP_UNKNOW_HOST", e);
		} catch (IOException e) {
			throw new MessageException("ERROR_HTTP_UNKNOW_HOST", e);
		}
		return result;
	}

	// Best effort: a reader that does not know these features keeps its defaults
	private static void disableExternalEntities(XMLReader reader) {
		// Each feature gets its own try so that a reader rejecting the first one still has the
		// second applied; setFeature signals unknown or unsupported features with subclasses of
		// SAXException.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (SAXException ignored) {
		}
		try {
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ignored) {
		}
	}
}
