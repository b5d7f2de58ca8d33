package com.linktech.linksmspayment.utiltools;

/** 替身：联通在线短信计费 SDK 的常量（不可获取） */
public class ResourceTool {
	public static final int SDK_DATA_REQ = 1001;
}
