/*
 * Callback that receives the reward list parsed from a status-200 reply.
 */
package cn.solrelin.reward;

import java.util.ArrayList;

public interface OnGetRewardListener {
	public void onGetReward(ArrayList<RewardItem> data);
}
