/*
 * Mutable holder of an int type and count, both zero until set.
 */
package cn.solrelin.reward;

public class RewardItem {
	private int type;
	private int count;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
