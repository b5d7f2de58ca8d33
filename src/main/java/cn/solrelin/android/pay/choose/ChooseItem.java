/*
 * Mutable holder of two ints, title and status, both zero until set.
 */
package cn.solrelin.android.pay.choose;

public class ChooseItem {
	private int title;
	private int status;

	public int getTitle() {
		return title;
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
