/*
 * SAX handler that turns a reward reply into one RewardIfonItem holding the status and title, plus
 * a list of RewardItem entries holding type and count. It records the currently open tag in
 * sCurTag, and characters routes text to the right object by that tag. For example,
 * <status>200</status><title>OK</title><reward><item><type>1</type><value>5</value></item></reward>
 * gives status 200, title text "OK" and one item with type 1 and count 5.
 */
package cn.solrelin.reward;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MsnRssParser extends DefaultHandler
{
	private String sCurTag;
	private RewardIfonItem rewardInfo;
	private ArrayList<RewardItem> arrReward; 
	private RewardItem reward; 
	
	/** 
     * @return 返回 the RewardInfo
     */
    public RewardIfonItem getRewardInfo() {
    	return rewardInfo;
    }
    /**
     * Null until a reward element has been seen.
     */
    public ArrayList<RewardItem> getRewardList(){
    	return arrReward;
    }
    
    @Override
    public void startDocument() throws SAXException {
    	rewardInfo = new RewardIfonItem();
    	sCurTag = "";
    }
    
    @Override
    public void endDocument() throws SAXException {
    	
    }
    
    @Override
    public void startElement(String namespaceURI, String localName,
    		String qName, Attributes atts) throws SAXException {
    	// Each reward element starts a fresh list, dropping items from any earlier one.
    	sCurTag = localName;
    	if(sCurTag.equals("reward")){
    		arrReward = new ArrayList<RewardItem>();
    	}else if(sCurTag.equals("item")){
    		reward = new RewardItem();
    	}
    }
    
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
    		throws SAXException {
    	if(localName.equals("item")){
    		arrReward.add(reward);
    	}
    	// Clearing the tag on every close makes characters ignore text between elements, such as
    	// indentation.
    	sCurTag = "";
    }
    
    @Override
    public void characters(char[] ch, int start, int length) {
    	if(sCurTag.equals("status")){
    		rewardInfo.setStatus(Integer.valueOf(new String(ch, start, length)));
    	}else if(sCurTag.equals("title")){
    		String s = new String(ch, start, length);
    		// Title text is appended because SAX may deliver one text node in several chunks.
    		rewardInfo.setsTitle(rewardInfo.getsTitle() + s);
    	}else if(sCurTag.equals("type")){
    		reward.setType(Integer.valueOf(new String(ch, start, length)));
    	}else if(sCurTag.equals("value")){
    		reward.setCount(Integer.valueOf(new String(ch, start, length)));
    	}
    }
}
