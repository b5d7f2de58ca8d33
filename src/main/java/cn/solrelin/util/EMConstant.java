/*
 * Holds shared strings: the namespace that EdgeTextView reads its custom XML attributes from,
 * version strings, and a no-connection message in three languages.
 */
package cn.solrelin.util;

public class EMConstant {
	public final static String NAMESPACE = "http://www.solrelin.cn";	// Namespace of custom attributes
	public final static String VERSION_NAME = "2.0.6";
	public final static String VERSION_CODE = "2.0.6";
	public final static String ERROR_INFO_ZH = "无法连接到互联网";
	public final static String ERROR_INFO_EN = "Unable to connect to the Internet";
	public final static String ERROR_INFO_JA = "ネットワークに接続していません";
}
