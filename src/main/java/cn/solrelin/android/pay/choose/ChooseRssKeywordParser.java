/*
 * A SAX handler that builds a fresh ChooseItem for each parsed document from the integer text of
 * its title and status elements; getItem returns it afterwards.
 */
package cn.solrelin.android.pay.choose;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ChooseRssKeywordParser extends DefaultHandler {
	
	private ChooseItem item;
	private String sCurTag;

	public ChooseItem getItem() {
		return item;
	}
	
	@Override
	public void startDocument() throws SAXException {
		sCurTag = "";
		item = new ChooseItem();
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		sCurTag = localName;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Clearing the tag on every end element stops text between elements from being parsed as
		// numbers.
		sCurTag = "";
	}
	

	@Override
	public void characters(char[] ch, int start, int length) {
		if (sCurTag.equals("title")) {
			String s = new String(ch, start, length);				
			// Integer.valueOf throws NumberFormatException on non-numeric text, including
			// surrounding whitespace.
			item.setTitle(Integer.valueOf(s));
		}
		else if (sCurTag.equals("status")) {
			String s = new String(ch, start, length);				
			item.setStatus(Integer.valueOf(s));
		}
	}
	
}
