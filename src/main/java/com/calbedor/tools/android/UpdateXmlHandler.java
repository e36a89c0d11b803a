/*
 * SAX handler that collects the trimmed text of the description, downloadurl and md5 elements of
 * the update reply. Elements are matched by local name, and UpdateChecker reads the three values
 * through the getters after parsing.
 */
package com.calbedor.tools.android;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class UpdateXmlHandler extends DefaultHandler
{
	String currentElement = null;
	StringBuilder text = new StringBuilder();
	String description = null;
	String downloadUrl = null;
	String md5 = null;
	final UpdateChecker updater;

	UpdateXmlHandler(UpdateChecker updater){
		this.updater = updater;
	}

	public final String getDescription()
	{
		return this.description;
	}

	public final String getDownloadUrl()
	{
		return this.downloadUrl;
	}

	public final String getMd5()
	{
		return this.md5;
	}

	/**
	 * The parser may deliver one element's text in several chunks, so text accumulates in the
	 * buffer until the element ends.
	 */
	public final void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
		this.text.append(ch, start, length);
	}

	public final void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		super.endElement(uri, localName, qName);
		// Each handled end tag resets the buffer and currentElement. The closing tag of an
		// enclosing element, with no start tag since the last reset, therefore returns early. A
		// repeated field keeps its last value.
		if ((this.currentElement == null) || (localName == null))
		{
			return;
		}
		String txt = this.text.toString().trim();
		if (this.currentElement.equals("description"))
		{
			this.description = txt;
		}
		else if (this.currentElement.equals("downloadurl"))
		{
			this.downloadUrl = txt;
		}
		else if (this.currentElement.equals("md5"))
		{
			this.md5 = txt;
		}
		this.text.setLength(0);
		this.currentElement = null;
	}

	public final void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, qName, attributes);
		// SAX fills localName only when the parser is namespace aware, which UpdateChecker
		// switches on before parsing.
		this.currentElement = localName;
	}
}
