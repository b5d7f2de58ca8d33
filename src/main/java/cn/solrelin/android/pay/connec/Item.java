/*
 * Holds what one server reply carried: the status number and the title text, which serves as the
 * key.
 */
package cn.solrelin.android.pay.connec;

public class Item {
	public int state;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Starting empty lets the parser append title text chunks without a null check.
	 */
	private String key = "";
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
}
