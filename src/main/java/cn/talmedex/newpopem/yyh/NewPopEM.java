/*
 * Runs the native game and acts as its Android bridge. Native code posts message codes to
 * `handler`, which starts purchases, opens screens and dialogs, and reports results back through
 * the native callbacks. Each purchase goes through `EMPayManager.payMerge`, using one index into a
 * set of parallel arrays. Its listener maps the SDK result to native calls, to `payForResult`
 * codes and to a rebuilt `testInfo` record passed to `resultInfo`. Redeem-code entry follows its
 * own path: the dialog, a network check, a worker thread calling `getData` and `parseJson`, a `500
 * + retcode` message, and finally a toast or a reward dialog.
 */
package cn.talmedex.newpopem.yyh;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.solrelin.android.pay.common.EMPayManager;
import cn.solrelin.android.pay.common.OnPayFinishListener;
import cn.solrelin.android.pay.testdata.EMTestData;
import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.reward.LoginRewardActivity;
import cn.solrelin.util.EMUtil;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.mobclickcpp.MobClickCppHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import mm.sms.purchasesdk.SMSPurchase;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPopEM extends Cocos2dxActivity {
	/**
	 * When true, each purchase case skips the payment SDK, grants the item straight away and calls
	 * `gameResume`.
	 */
	private static boolean PAY_DEBUG = false;

	/**
	 * These native methods live in the `cocos2dcpp` library loaded by the static block, so none
	 * may be called before that block has run.
	 */
	private native void networkState(int a);

	private native void quitGame(int a, int b);

	private native void buyJinbi(int a);

	private native void buyDaoju();

	private native void buyDaojuFail();

	private native void buyNewLibao(int a);

	private native void buyJinbilibao(int a);

	private native void payForResult(int a);

	private native void doFuhuo(boolean sucess);

	private native void finishDuijiang(String info);

	private native void gameResume();

	/**
	 * Six pipe-separated fields. The pay listeners use this template to copy `testInfo` with only
	 * field 2 replaced by the result code.
	 */
	private static final String formatInfo = "%s|%s|%s|%s|%s|%s";
	/**
	 * Set first in `onCreate`. The static getters, the handler's `payMerge` calls and
	 * `CheckNetWork()` all read it, so it is null until the activity is created.
	 */
	private static NewPopEM newPopEM = null;
	/**
	 * Base added to the server `retcode` to form a handler code: retcode 101 gives 601
	 * ("不存在此兑换码"), and 104 gives 604 (reward granted).
	 */
	private static int TAG_RET_CODE = 500;
	/**
	 * `PAY_RMB`, `PRO_ID`, the three pay-code arrays and `mPayName` are parallel. One index
	 * selects all six values for a product: 3 is the 900 pack, 4 the item, 5 the revive and 6 the
	 * new-player pack.
	 */
	public int[] PAY_RMB = { 2900, 200, 400, 900, 600, 200, 10 };
	public int[] PRO_ID = { 140004, 140001, 140002, 140003, 140005, 140007,
			140006 };
	public String[] MM_PAY_CODE = { "30000838557304", "30000838557301",
			"30000838557302", "30000838557303", "30000838557305",
			"30000838557307", "30000838557306" };
	public String[] EG_PAY_CODE = { "5014059", "5014056", "5014057",
			"5014058", "5014060", "5040964", "0" };
	public String[] UNIM_PAY_CODE = { "004", "001", "002", "003", "005",
			"007", "006" };
	private String[] mPayName = { "3000金币", "200金币", "400金币", "900金币", "购买道具",
			"复活", "新手礼包" };
	private String mPageName = "NewPopEM";
	/**
	 * Holds the trimmed result of `getSimOperator()` from `initData`, not a subscriber id. Case 6
	 * compares its prefix against "46003".
	 */
	String IMSI;
	public static int winHeight = 0;
	/**
	 * Written only by `resultInfo`, and only for strings starting with "2". Every pay listener
	 * splits it and reads fields 0 to 5, so a record of at least six fields must already be
	 * stored.
	 */
	private static String testInfo;
	private String duijiangCode;

	private ProgressDialog pgDialog;
	private Dialog duijiangDialog;
	private Thread duijiangThread;
	private String duijiangStr;
	private int[] buyCount = { 3000, 200, 400, 900, 3, 150, 1 };

	/**
	 * Built during field initialisation on the UI thread, so it binds to the main looper. Callers
	 * on other threads can post codes here to get UI work done.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("em", "=================> 计费类型   =  " + msg.what);

			switch (msg.what) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			// For these codes the message code itself is the product index, so `PRO_ID[iWhat]`,
			// `PAY_RMB[iWhat]` and the other arrays all use it.
			case 6: {
				final int iWhat = msg.what;

				Log.i("info", "iWhat============" + iWhat);
				if (PAY_DEBUG) {
					if (iWhat == 6) {
						buyNewLibao(iWhat);
					} else {
						buyJinbi(iWhat);
					}
					gameResume();
					break;
				} else if (iWhat == 6 && IMSI.startsWith("46003")) {
					Log.e("em", "中国电信 无新手礼包计费点。。。");
					gameResume();
					break;
				}
				if (IMSI == null) {
					gameResume();
				}
				// Starts the merged payment for product `iWhat`. The listener below runs when the
				// SDK reports a result.
				EMPayManager.payMerge(newPopEM, PRO_ID[iWhat],
						PAY_RMB[iWhat], UNIM_PAY_CODE[iWhat],
						EG_PAY_CODE[iWhat], mPayName[iWhat],
						MM_PAY_CODE[iWhat], 0, 0, null, false, null,
						new OnPayFinishListener() {

							public void onPayFinish(int payResult) {
								Log.e("em", "onPayFinish===" + payResult);

								String result;
								// 1 means success, 2 maps to result "3", and anything else maps to
								// "2". For `iWhat` 2 the codes are 1017 on success, 1025 on result
								// 2 and 1021 otherwise; for index 6 they are 1012, 1014 and 1013.
								if (payResult == 1) {
									result = "1";

									if (iWhat == 6) {
										buyNewLibao(iWhat);
										payForResult(1012);
									} else {
										buyJinbi(iWhat);
										payForResult(1015 + iWhat);
									}
								} else if (payResult == 2) {
									result = "3";
									if (iWhat == 6) {
										payForResult(1014);
									} else {
										payForResult(1023 + iWhat);
									}
								} else {
									result = "2";
									if (iWhat == 6) {
										payForResult(1013);
									} else {
										payForResult(1019 + iWhat);
									}
								}
								// Rebuilds the record with only field 2 changed. For example
								// "2|a|x|b|c|d" plus success becomes "2|a|1|b|c|d", which
								// `resultInfo` stores again because it still starts with "2".
								String[] testStr = testInfo.split("\\|");
								Log.e("em", "===  formatStr = " + testInfo);
								String formatStr = String.format(formatInfo,
										testStr[0], testStr[1], result,
										testStr[3], testStr[4], testStr[5]);
								resultInfo(formatStr);
								gameResume();
							}
						});
				break;
			}

			// Charges with the index 3 entries (the 900 pack) but grants through
			// `buyJinbilibao(3)`. No `payForResult` code is sent on any outcome.
			case 10: {
				if (PAY_DEBUG) {
					buyJinbilibao(3);
					gameResume();
					break;
				}
				if (IMSI == null) {
					gameResume();
				}
				EMPayManager.payMerge(newPopEM, PRO_ID[3],
						PAY_RMB[3], UNIM_PAY_CODE[3],
						EG_PAY_CODE[3], mPayName[3],
						MM_PAY_CODE[3], 0, 0, null, false, null,
						new OnPayFinishListener() {
							String result="";
							
							public void onPayFinish(int payResult) {
								Log.e("em", "onPayFinish===" + payResult);

								if (payResult == 1) {
									result = "1";
									buyJinbilibao(3);

								} else if (payResult == 2) {
									result = "3";
								} else {
									result = "2";
								}
								String[] testStr = testInfo.split("\\|");
								String formatStr = String.format(formatInfo,
										testStr[0], testStr[1], result,
										testStr[3], testStr[4], testStr[5]);
								resultInfo(formatStr);
								gameResume();
							}
						});
				break;
			}

			// Item purchase at index 4. Failure outcomes call `buyDaojuFail` so the native side
			// can undo its pending state. An analytics event is logged only on success.
			case 50: {
				if (PAY_DEBUG) {
					buyDaoju();
					gameResume();
					break;
				}
				if (IMSI == null) {
					gameResume();
				}
				EMPayManager.payMerge(newPopEM, PRO_ID[4],
						PAY_RMB[4], UNIM_PAY_CODE[4],
						EG_PAY_CODE[4], mPayName[4],
						MM_PAY_CODE[4], 0, 0, null, false, null,
						new OnPayFinishListener() {
							String result="";
							public void onPayFinish(int payResult) {
								Log.i("info", "PAY_STATE_FAILDED============"
										+ payResult);

								Log.e("em", "onPayFinish===" + payResult);

								if (payResult == 1) {
									result = "1";
									MobclickAgent.onEvent(newPopEM, "100017");
									buyDaoju();
									payForResult(1027);
								} else if (payResult == 2) {
									result = "3";
									buyDaojuFail();
									payForResult(1037);
								} else {
									result = "2";
									buyDaojuFail();
									payForResult(1032);
								}

								// Here the game resumes before the record is rebuilt and reported,
								// unlike the order used in cases 0 to 6.
								gameResume();
								String[] testStr = testInfo.split("\\|");
								String formatStr = String.format(formatInfo,
										testStr[0], testStr[1], result,
										testStr[3], testStr[4], testStr[5]);
								resultInfo(formatStr);
							}
						});
				break;
			}

			// Revive at index 5. `doFuhuo` is called on every outcome, with false for both failure
			// kinds, so the native side always gets an answer.
			case 60: {
				if (PAY_DEBUG) {
					doFuhuo(true);
					gameResume();
					break;
				}
				if (IMSI == null) {
					gameResume();
				}
				EMPayManager.payMerge(newPopEM, PRO_ID[5],
						PAY_RMB[5], UNIM_PAY_CODE[5],
						EG_PAY_CODE[5], mPayName[5],
						MM_PAY_CODE[5], 0, 0, null, false, null,
						new OnPayFinishListener() {
							String result="";
							public void onPayFinish(int payResult) {
								if (payResult == 1) {
									MobclickAgent.onEvent(newPopEM, "100017");
									doFuhuo(true);
									result = "1";
									payForResult(1042);
								} else if (payResult == 2) {
									doFuhuo(false);
									result = "3";
									payForResult(1044);
								} else {
									doFuhuo(false);
									result = "2";
									payForResult(1043);
								}
								gameResume();
								String[] testStr = testInfo.split("\\|");
								String formatStr = String.format(formatInfo,
										testStr[0], testStr[1], result,
										testStr[3], testStr[4], testStr[5]);
								resultInfo(formatStr);
							}
						});
				break;
			}

			// Reached after the exit dialog is confirmed. The native side is told first, then the
			// activity finishes and the process ends.
			case 100:
				quitGame(1, 221);
				finish();
				System.exit(1);
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			// Reports network availability to native code as 1 or 0.
			case 250:
				if (CheckNetWork())
					networkState(1);
				else
					networkState(0);
				break;
			case 101:
				showExitDialog();
				break;
			case 200:
				openWebView();
				break;

			// Codes 300, 666 and 988 all open `WebActivity` with the "url" and "data" strings from
			// the message bundle.
			case 300: {
				Bundle b = msg.getData();
				Intent intent = new Intent(NewPopEM.this, WebActivity.class);
				intent.putExtra("url", b.getString("url"));

				intent.putExtra("data", b.getString("data"));
				newPopEM.startActivity(intent);
				break;
			}
			case 777:
				startActivity(new Intent(NewPopEM.this, LoginRewardActivity.class));
				break;
			case 800:
				Toast.makeText(getApplicationContext(), "无网络连接",
						Toast.LENGTH_LONG).show();
				break;
			case 888:
				startActivity(new Intent(NewPopEM.this,
						LoginRewardActivity.class));
				break;
			case 999:
				startActivity(new Intent(NewPopEM.this,
						LoginRewardActivity.class));
				break;
			case 666: {
				Bundle b = msg.getData();
				Intent intent = new Intent(NewPopEM.this, WebActivity.class);
				intent.putExtra("url", b.getString("url"));

				intent.putExtra("data", b.getString("data"));
				newPopEM.startActivity(intent);
				break;
			}
			case 988: {
				Bundle b = msg.getData();
				Intent intent = new Intent(NewPopEM.this, WebActivity.class);
				intent.putExtra("url", b.getString("url"));

				intent.putExtra("data", b.getString("data"));
				newPopEM.startActivity(intent);
				break;
			}
			case 400:
				showDuijiangDialog();
				break;
			case 601:
				Toast.makeText(getApplicationContext(), "不存在此兑换码",
						Toast.LENGTH_LONG).show();
				break;
			case 602:
				Toast.makeText(getApplicationContext(), "兑换码已经使用",
						Toast.LENGTH_LONG).show();
				break;
			case 603:
				Toast.makeText(getApplicationContext(), "兑换码已经过期",
						Toast.LENGTH_LONG).show();
				break;
			// `parseJson` has already stored `duijiangStr` as
			// "type1,number1,type2,number2,type3,number3", so the counts sit at indexes 1, 3 and
			// 5. For example "a,100,b,2,c,1" reads as 100 coins, 2 cross bombs and 1 same-colour
			// bomb.
			case 604: {

				finishDuijiang(duijiangStr);
				// Code 700 matches no case in this handler and falls through to `default`.
				handler.sendEmptyMessage(700);
				String[] text = duijiangStr.split(",");
				Toast.makeText(getApplicationContext(), "领取成功",
						Toast.LENGTH_LONG).show();
				String rewardText = "恭喜！您已成功领取"
						+ Integer.parseInt(text[1]) + "金币、"
						+ Integer.parseInt(text[3]) + "个十字炸弹、"
						+ Integer.parseInt(text[5]) + "个同色炸弹";
				AlertDialog.Builder builder = new AlertDialog.Builder(NewPopEM.this);
				builder.setMessage(rewardText);
				builder.setTitle(getString(R.string.quitgame_tishi));
				builder.setPositiveButton(getString(R.string.queren),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				break;
			}
			default:
				break;
			}
		}
	};
	static {
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * `newPopEM` and `TransJNI.mactActivity` are assigned before anything else, so later setup and
	 * native callbacks can reach this activity.
	 */
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		newPopEM = this;
		TransJNI.mactActivity = this;
		CheckVersion ck = new CheckVersion(this);
		ck.Check();
		winHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		UMGameAgent.init(this);
		MobClickCppHelper.init(NewPopEM.this);
		initData();
	}

	/**
	 * Initialises the payment SDKs before any purchase code can run. It also prepares the progress
	 * dialog used by the redeem flow.
	 */
	private void initData() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		IMSI = sOperator.trim();

		SMSPurchase.getInstance().setAppInfo("YOUR_MM_APP_KEY",
				"YOUR_MM_APP_ID", 1);
		EMPayManager.initMerge(this, 1, 0);

		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);

		// Created only once. It cannot be cancelled, so only the worker thread's dismiss or the
		// no-network branch closes it.
		if (pgDialog == null) {
			pgDialog = new ProgressDialog(this);
		}
		pgDialog.setMessage("正在兑换，请稍后...");
		pgDialog.setCancelable(false);
		pgDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 网络请求
	 */
	private void doDuijiang() {
		// Runs the HTTP request and the parsing off the UI thread. Results return through
		// `handler` messages, and the progress dialog is dismissed once parsing finishes.
		duijiangThread = new Thread() {
			@Override
			public void run() {
				String resultStr = getData();
				Log.e("em", "================ resultStr = " + resultStr);
				parseJson(resultStr);
				pgDialog.dismiss();
			}
		};
		duijiangThread.setName("兑奖线程");
		duijiangThread.start();
	}

	/**
	 * A retcode below 104 posts `500 + retcode` for a toast, and 104 builds the reward string and
	 * posts 604. A JSON error, including the empty string `getData` returns on failure, posts 800.
	 * Retcodes above 104 post nothing.
	 */
	private void parseJson(String resultStr) {
		try {
			JSONObject jsonObject = new JSONObject(resultStr);
			int retCode = jsonObject.getInt("retcode");
			// 兑换码错误
			if (retCode < 104) {
				handler.sendEmptyMessage(TAG_RET_CODE + retCode);
			}

			// 请求成功
			if (retCode == 104) {
				JSONObject jsonObject2 = jsonObject.getJSONObject("data");
				StringBuffer tempStr = new StringBuffer();
				// Joins the three type/number pairs with commas, adding no comma after the last
				// number.
				for (int k = 1; k <= 3; k++) {
					String tempKey1 = "type" + k;
					String tempKey2 = "number" + k;
					String tempValue1 = jsonObject2.getString(tempKey1);
					String tempValue2 = jsonObject2.getString(tempKey2);
					Log.e("mm",
							String.format(
									"key1 =  %s, value1 = %s,key2 = %s,vakue2 = %s",
									tempKey1, tempValue1, tempKey2, tempValue2));
					tempStr.append(tempValue1 + ",");
					if (k < 3) {
						tempStr.append(tempValue2 + ",");
					} else {
						tempStr.append(tempValue2);
					}
					// Reassigned on every pass, so the complete string exists only after k = 3,
					// before message 604 is sent.
					duijiangStr = tempStr.toString();
				}

				handler.sendEmptyMessage(TAG_RET_CODE + retCode);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			handler.sendEmptyMessage(800);// 服务器无法访问或答复有误
		}
	}

	/**
	 * 统计接口
	 */
	public void UMStatistics(int iIndex) {
		// The analytics event id is simply the index written as a decimal string.
		Log.i("info", "index===" + iIndex);
		MobclickAgent.onEvent(NewPopEM.this, "" + iIndex);
	}

	/**
	 * Ends page timing and pauses both analytics agents; `onResume` reverses these steps.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(newPopEM);
		UMGameAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(newPopEM);
		UMGameAgent.onResume(this);
	}

	/**
	 * 打开浏览器
	 */
	public void openWebView() {
		Intent more = new Intent(this, WebActivity.class);
		more.putExtra("url", "http://www.play.cn");
		more.putExtra("data", ""); // WebActivity 按 data 发送 POST，不可为空
		startActivity(more);
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests an RGB 5-6-5 surface with no alpha, a 16-bit depth buffer and an 8-bit stencil
		// buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		return glSurfaceView;
	}

	/**
	 * 游戏退出
	 */
	public void toQuitGame() {
		// Shows the exit dialog through message 101 instead of directly, so native code may call
		// this from any thread.
		handler.sendEmptyMessage(101);
	}

	/**
	 * 
	 * @return newPopEM
	 */
	public static NewPopEM getInstance() {
		return newPopEM;
	}

	/**
	 * 请求计费的结果
	 * 
	 * @param sInfo
	 */
	public void resultInfo(String sInfo) {
		// Only strings starting with "2" replace `testInfo`, which the pay listeners later
		// rebuild. Every string is still passed to `EMTestData.testdata`.
		if (sInfo.startsWith("2")) {
			testInfo = sInfo;
		}
		Log.e("em", "==============> sInfo = " + sInfo);

		EMTestData.testdata(this, sInfo);
	}

	public static String getUDID() {
		return EMUtil.getDeviceID(newPopEM);
	}

	public static String getAPPKEY() {
		// Reads the "appKey" meta-data of this package. It stays null if the package lookup
		// throws.
		String strKey = null;
		try {
			ApplicationInfo appInfo = newPopEM.getPackageManager()
					.getApplicationInfo(newPopEM.getPackageName(),
							PackageManager.GET_META_DATA);
			strKey = appInfo.metaData.getString("appKey");
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		return strKey;
	}

	public static String getAppVersionCode() {
		// Looks up this package's own info and returns its `versionCode` as a decimal string.
		PackageInfo info = null;
		PackageManager manager = newPopEM.getPackageManager();
		try {
			info = manager.getPackageInfo(newPopEM.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return String.valueOf(info.versionCode);
	}

	/**
	 * 退出游戏
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.quitgame_title));
		builder.setTitle(getString(R.string.quitgame_tishi));
		builder.setNegativeButton(getString(R.string.quxiao),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Confirming posts code 100, and the handler then quits the game and the process.
		builder.setPositiveButton(getString(R.string.queren),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						handler.sendEmptyMessage(100);
					}
				});
		builder.create().show();
	}

	/**
	 * 显示兑奖dialog
	 */
	private void showDuijiangDialog() {
		// The dialog and its button listeners are built once and reused. The code field is cleared
		// on every show so an old code is not resent.
		if (duijiangDialog == null) {
			duijiangDialog = new Dialog(this, R.style.dialog_duijiang);
			duijiangDialog.setContentView(R.layout.duijiang_layout);
			EditText etText = (EditText) duijiangDialog
					.findViewById(R.id.et_duihuan_num);
			etText.setText("");

			Button btnDuijiang = (Button) duijiangDialog
					.findViewById(R.id.btn_duijiang);
			btnDuijiang.setOnClickListener(mClick);
			Button btnCancel = (Button) duijiangDialog
					.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(mClick);
		}

		EditText etText = (EditText) duijiangDialog
				.findViewById(R.id.et_duihuan_num);
		etText.setText("");
		duijiangDialog.show();
	}

	/**
	 * On redeem, the code is saved before the dialog closes, because `getData` reads
	 * `duijiangCode` from the worker thread. Without a network, the progress dialog is closed
	 * again and code 800 shows a toast.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_duijiang:
				EditText etText = (EditText) duijiangDialog
						.findViewById(R.id.et_duihuan_num);
				duijiangCode = etText.getText().toString();
				duijiangDialog.cancel();
				pgDialog.show();
				if (CheckNetWork(NewPopEM.this)) {
					doDuijiang();
				} else {
					pgDialog.dismiss();
					handler.sendEmptyMessage(800);
				}
				break;
			case R.id.btn_cancel:
				duijiangDialog.cancel();

				break;
			}
		}
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, for example after a dialog or pay screen closes, resumes the native
		// game.
		if (hasFocus) {
			gameResume();
		}
	}

	/**
	 * 先判断网络
	 * 
	 */
	public boolean CheckNetWork(Context mContext) {
		ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isAvailable());
	}

	/**
	 * Same check as the overload, using the static instance as the context.
	 */
	public boolean CheckNetWork() {
		ConnectivityManager manager = (ConnectivityManager) NewPopEM
				.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isAvailable());
	}

	/**
	 * Sends a GET request carrying the device id and the URL-encoded redeem code, and reads only
	 * the first response line. On any exception it returns "", which `parseJson` turns into
	 * message 800.
	 */
	public String getData() {
		String result = "";
		String imei;
		HttpURLConnection conn = null;
		try {
			imei = getUDID();
			String urlStr = String.format(
					"http://rewards.example/server/cdkey.php?device=%s&cdkey=%s",
					imei, URLEncoder.encode(duijiangCode, "UTF-8"));
			Log.e("em", "================ urlStr = " + urlStr);
			conn = (HttpURLConnection) new URL(urlStr).openConnection();
			conn.connect();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream(), "UTF-8"));
			result = br.readLine();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}
}
