package cn.solrelin.view;

// Callback when the selected item changes
public interface OnItemSelectedListener {
	/**
	 * Receives the ScrollLayout that raised the change and the selected position.
	 */
	void onItemSelected(ScrollLayout scrollLayout, int position);
}
