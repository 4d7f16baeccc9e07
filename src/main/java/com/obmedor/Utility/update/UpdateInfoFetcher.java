/*
 * Downloads an update XML document from a fixed URL and reads the version and url children of its
 * first updateinfo element into a new UpdateInfo.
 */
package com.obmedor.Utility.update;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The UpdateInfoFetcher class is responsible for downloading and parsing update
 * xml file.
 */
public class UpdateInfoFetcher {
	
	/**
	 * Parsed once in the constructor, so a malformed address fails at construction rather than at
	 * fetch time.
	 */
	private final URL url;

	/**
	 * Instantiates a new UpdateInfoFetcher object.
	 *
	 * @param infoUrl the URL of update xml file .
	 */
	protected UpdateInfoFetcher(String infoUrl) {
		try {
			url = new URL(infoUrl);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Open input stream.
	 *
	 * @return the input stream, or null if it could not be opened
	 */
	protected InputStream openStream() {
		InputStream inputStream = null;
		try {
			// Any IOException while connecting yields null instead of a stream; the parser then
			// rejects the null stream, and fetchUpdateInfo returns null.
			inputStream = url.openConnection().getInputStream();
		} catch (IOException e) {
		}
		return inputStream;
	}
	/**
	 * Fetches update information from an XML data file on the web.
	 *
	 * @return the update information, or null on failure
	 */
	public UpdateInfo fetchUpdateInfo() {
		UpdateInfo updateInfo = null;
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory
				.newInstance();
		// Refuse DOCTYPE declarations where the parser supports it
		try {
			// Parsers that do not know this feature throw, which is ignored so parsing still
			// proceeds with default settings.
			docBuilderFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (Exception e) {
		}
		try {

			DocumentBuilder docBuilder = docBuilderFactory
					.newDocumentBuilder();

			// Parse the input, then close the connection's stream
			InputStream stream = openStream();
			Document doc;
			try {
				doc = docBuilder.parse(stream);
			} finally {
				// Runs whether or not parsing succeeded, so the connection's stream is closed on
				// both paths.
				if (stream != null) stream.close();
			}

			// Get document root
			Element element = doc.getDocumentElement();

			// getElementsByTagName searches only below the root, so the root element itself cannot
			// be the updateinfo element.
			NodeList updateInfoList = element
					.getElementsByTagName("updateinfo");

			updateInfo = new UpdateInfo();
			// Only the first updateinfo element is read; with none, item(0) is null, the next line
			// throws, and the catch returns null.
			Node updateNode = updateInfoList.item(0);
			NodeList updateParams = updateNode.getChildNodes();

			// Child names match case-insensitively and a later duplicate overwrites an earlier
			// one; an empty version or url element has no first child, which throws and discards
			// the whole result.
			for (int p = 0; p < updateParams.getLength(); p++) {
				Node node = updateParams.item(p);
				String name = node.getNodeName();
				if (name.equalsIgnoreCase("version")) {
					updateInfo.version = node.getFirstChild().getNodeValue();
				} else if (name.equalsIgnoreCase("url")) {
					updateInfo.url = node.getFirstChild().getNodeValue();
				}
			}
		} catch (Exception e) {
			// Any parse or structure failure makes the caller see null, which runCheck reports as
			// message 2.
			updateInfo = null;
		}

		return updateInfo;
	}

}
