/*
 * SAX handler that collects one Item per document. The text inside a title element is appended to
 * the Item's key, and the text inside a status element is parsed as its state. sCurTag holds the
 * local name of the element being read, and startDocument creates the Item, so getItem returns
 * null until a parse has begun.
 */
package cn.solrelin.android.pay.connec;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssKeywordParser extends DefaultHandler {
	private String sCurTag;
	private Item item;
	
	public Item getItem() {
		return item;
	}

	@Override
	public void startDocument() throws SAXException {
		sCurTag = "";
		item = new Item();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// This relies on the namespace-aware setting in the callers; without it, localName can be
		// empty.
		sCurTag = localName;
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Clearing the tag on every end element makes whitespace between elements fall under no
		// tag, so it is ignored.
		sCurTag = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (sCurTag.equals("title")) {
			String str = new String(ch, start, length);
			// SAX may split one text node across several characters calls, so the title pieces are
			// appended.
			item.setKey(item.getKey() + str);
		}else if(sCurTag.equals("status")){
			String s = new String(ch, start, length);
			// Each call parses only its own chunk, so a status split over two calls keeps the last
			// piece.
			item.setState(Integer.valueOf(s));
		}
	}
}
