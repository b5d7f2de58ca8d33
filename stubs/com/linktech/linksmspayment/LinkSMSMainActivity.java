package com.linktech.linksmspayment;

import android.app.Activity;

/** 替身：联通在线短信计费 SDK 的支付界面（不可获取），打开后什么也不做 */
public class LinkSMSMainActivity extends Activity {
}
