/*
 * Mutable holder of an int status and a title string that starts empty rather than null.
 */
package cn.solrelin.reward;

public class RewardIfonItem {
	private int status;
	private String sTitle = "";

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getsTitle() {
		return sTitle;
	}

	public void setsTitle(String sTitle) {
		this.sTitle = sTitle;
	}
}
