package cn.solrelin.android.pay.common;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.solrelin.android.pay.EGame.EMEGamePayManager;
import cn.solrelin.android.pay.bxpay.EMBxPayManager;
import cn.solrelin.android.pay.mmbilling.EMMMBillingManager;
import cn.solrelin.android.pay.mmbilling.EMMMPayDialog;
import cn.solrelin.android.pay.mminenet.EMMMIntenetManager;
import cn.solrelin.android.pay.sky.EMSkyPayDialog;
import cn.solrelin.android.pay.sky.EMSkyPayManager;
import cn.solrelin.android.pay.sohu.EMSohuPayManager;
import cn.solrelin.android.pay.totalpay.EMTotalPayDialog;
import cn.solrelin.android.pay.totalpay.EMTotalPayManager;
import cn.solrelin.android.pay.unicom.EMUnicomManager;
import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PayDialog;
import cn.solrelin.android.pay.util.PreferUtil;
import cn.solrelin.android.pay.uucun.EMUUCunPayDialog;
import cn.solrelin.android.pay.uucun.EMUUCunPayManager;

/**
 * Static entry points that choose a payment channel from either the company code in PreferUtil or
 * the SIM operator code. A dialog is returned only when showDialog is set and a dialog branch
 * runs. Otherwise the result is null.
 */
public class EMPayManager {
	
	
	public static void choose(final Context context)
	{
		// Runs on a new thread so the caller does not wait on connecChoose; no result comes back
		// to the caller.
		new Thread(){
			@Override
			public void run() {
				super.run();
				CommonFunc.connecChoose(context); 
			}
		}.start();

	}
	
	/*******************************单独使用*******************************/
	/**
	 * @param proid 						道具ID
	 * @param univalent 					道具价格
	 * @param payCode_w 					玩家点数支付代码
	 * @param titleId_t 					通电支付标题
	 * @param text_t    					通电支付提示文字
	 * @param product_t 					通电支付道具名字
	 * @param message_t 					通电支付计费代码
	 * @param type_t 						通电支付类别
	 * @param showDialog 					是否显示窗口
	 * @param listener 						支付回调
	 * 按当前配置的公司选择通电支付或玩家点数支付。
	 */
	public static PayDialog payCommon(Context context, int proid, int univalent, String payCode_w, int titleId_t, String text_t, String product_t, String message_t,
			String type_t, boolean showDialog, OnPayFinishListener listener) {
		// Only company codes 1001 and 1000 lead to a payment. Any other value returns null and
		// never calls the listener.
		int iCompany = PreferUtil.getCurCompany(context);
		switch (iCompany) {
		
		case 1001:
			// This branch ignores showDialog and never returns a dialog.
			EMBxPayManager.pay(context, proid, univalent, payCode_w, listener);
			break;
		case 1000:
			// With showDialog the shown dialog is returned to the caller; without it TotalPay is
			// called directly and null is returned.
			if (showDialog) {
				EMTotalPayDialog dialog = new EMTotalPayDialog(context, proid, univalent,
						titleId_t, text_t, product_t, message_t, type_t, listener);
				dialog.show();
				return dialog;
			} else {
				EMTotalPayManager.pay(context,proid, univalent, product_t, message_t, type_t, listener);
			}
		default:
			break;
		}
		return null;

	}
	
	
	
	/*******************************Sky择服务器********************************/
	/**
	 * @param act
	 * @param proid 					道具号
	 * @param univalent 				价格
	 * @param description_sky 			sky支付计费代码或计费描述
	 * @param product_t 				通电支付道具名字	
	 * @param message_t 				通电支付计费代码
	 * @param type_t 					通电支付类别	
	 * @param titleId   				通电标题
	 * @param text      				通电提示文字	
	 * @param showDialog 				是否显示窗口
	 * @param listener 					支付回调
	 * 按当前配置的公司选择Sky支付或通电支付。
	 */
	public static PayDialog paySkyOrTotalPay(Activity act, int proid, int univalent,
			String description_sky, String product_t, String message_t, String type_t,
			int titleId, String text, boolean showDialog, OnPayFinishListener listener) {
		// 1008 selects Sky and 1000 selects TotalPay. Any other company code returns null and
		// makes no payment.
		int iCompany = PreferUtil.getCurCompany(act);
		switch (iCompany) {			
		case 1008:
			if (showDialog) {
				EMSkyPayDialog dialog = new EMSkyPayDialog(act, proid, univalent,
						titleId, text, description_sky, listener);
				dialog.show();
				return dialog;
			} else {
				EMSkyPayManager.pay(act, proid, univalent,description_sky, listener);
			}
			break;
		case 1000:
			if (showDialog) {
				EMTotalPayDialog dialog = new EMTotalPayDialog(act, proid, univalent,
						titleId, text, product_t, message_t, type_t, listener);
				dialog.show();
				return dialog;
			} else {
				EMTotalPayManager.pay(act, proid, univalent, product_t, message_t, type_t, listener);
			}
		default:
			break;
		}
		return null;

	}
	
	/*******************************UUCun择比pay道服务器********************************/
	/**
	 * @param proid 					道具号
	 * @param univalent 				价格
	 * @param feeType_u 				UUCun支付计费点
	 * @param sProductName_u 			UUCun支付计费描述
	 * @param secretKey_u 				UUCun支付秘钥
	 * @param uupayPassId_u 			UUCun支付PassId
	 * @param product_t 				通电支付道具名字	
	 * @param message_t 				通电支付计费代码
	 * @param type_t 					通电支付类别	
	 * @param titleId   				通电标题
	 * @param text      				通电提示文字	
	 * @param showDialog 				是否显示窗口
	 * @param listener 					支付回调
	 */
	public static PayDialog payUUcunOrTotalpay(Context context, int proid, int univalent, int feeType_u,
			String sProductName_u, String secretKey_u, String uupayPassId_u, String product_t, String message_t, String type_t,
			int titleId, String text, boolean showDialog, OnPayFinishListener listener) {
		// 1000 selects TotalPay and 1007 selects UUCun. Other codes return null and make no
		// payment.
		int iCompany = PreferUtil.getCurCompany(context);
		switch (iCompany) {
				
		case 1000:
			if (showDialog) {
				EMTotalPayDialog dialog = new EMTotalPayDialog(context, proid, univalent,
						titleId, text, product_t, message_t, type_t, listener);
				dialog.show();
				return dialog;
			} else {
				EMTotalPayManager.pay(context, proid, univalent,product_t, message_t, type_t,listener);
			}
			break;
		case 1007:
			if (showDialog) {
				EMUUCunPayDialog dialog = new EMUUCunPayDialog(context, proid, univalent, sProductName_u,
						feeType_u, secretKey_u, uupayPassId_u, titleId, text,listener);
				dialog.show();
				return dialog;
			} else {
				EMUUCunPayManager.pay(context, proid, univalent, sProductName_u, feeType_u, secretKey_u, uupayPassId_u, listener);
			}
		default:
			break;
		}
		return null;
	}
	
	
	/**
	 * @param proid 					道具号
	 * @param univalent 				价格
	 * @param payCode_w 				玩家点数支付计费代码
	 * @param payCode_m 				移动支付计费代码
	 * @param titleId_m 				移动支付的标题
	 * @param text_m 					移动支付的文本提示
	 * @param showDialog 				是否显示窗口
	 * @param tongjiMsg 				统计SP的一些数据
	 * @param listener 					支付回调
	 * 联通和电信用玩家点数支付，其它用移动MM支付。
	 */
	public static PayDialog payAutoOperators(Context context, int proid, int univalent, String payCode_w,
			String payCode_m, int titleId_m, String text_m, boolean showDialog, String tongjiMsg, OnPayFinishListener listener) {
		// getSimOperator gives the SIM's MCC+MNC digits. A null or unmatched value, as with no
		// SIM, falls to the MM branch.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// Codes 46001 and 46003 go to Bx payment with no dialog, whatever showDialog says.
		if (sOperator != null && (sOperator.trim().equals("46001") || sOperator.trim().equals("46003"))) {

			EMBxPayManager.pay(context, proid, univalent, payCode_w, listener);

		} else {
			if (showDialog) {
				EMMMPayDialog dialog = new EMMMPayDialog(context, proid, univalent,
						titleId_m, text_m, payCode_m, tongjiMsg, listener);
				dialog.show();
				return dialog;
			} else {
				EMMMBillingManager.getInstance().pay(context, proid, univalent, payCode_m, tongjiMsg, listener);
			}
		}
		return null;

	}
	
	/*******************************联通择比服务器********************************/
	/**
	 * @param proid 					道具号
	 * @param univalent 				价格
	 * @param payCode_unicom 			联通支付计费代码
	 * @param payName_unicom 			联通支付计费名称
	 * @param product_totalpay 			通电支付道具名字	
	 * @param message_totalpay 			通电支付计费代码
	 * @param type_totalpay 			通电支付类别	
	 * @param titleId   				通电标题
	 * @param text      				通电提示文字	
	 * @param showDialog 				是否显示窗口
	 * @param listener 					支付回调
	 */
	public static PayDialog payAutoUnicomOrTotalPay(Context context, int proid, int univalent,
			String payCode_unicom, String payName_unicom, String product_totalpay,
			String message_totalpay, String type_totalpay, int titleId, String text,
			boolean showDialog, String tongjiMsg, OnPayFinishListener listener) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// Codes 46001 and 50501 use Unicom payment with no dialog, whatever showDialog says. All
		// other SIMs use TotalPay.
		if (sOperator != null && (sOperator.trim().equals("46001") || sOperator.trim().equals("50501"))) {
			EMUnicomManager.pay(context, proid, univalent, payCode_unicom, tongjiMsg, listener);
		} else {
			if (showDialog) {
				EMTotalPayDialog dialog = new EMTotalPayDialog(context, proid, univalent,
						titleId, text, product_totalpay, message_totalpay, type_totalpay, listener);
				dialog.show();
				return dialog;
			} else {
				EMTotalPayManager.pay(context, proid, univalent, product_totalpay, message_totalpay, type_totalpay, listener);
			}
		}

		return null;
	}
	
	
	
	
	
	
	/**
	 * @param proid 					道具号
	 * @param univalent 				价格
	 * @param payCode_unicom 			联通支付计费代码
	 * @param payName_unicom 			联通支付计费名称
	 * @param payCode_MM 				移动MM支付计费代码
	 * @param titleId   				移动支付标题
	 * @param text      				移动支付文本提示
	 * @param showDialog 				是否显示窗口
	 * @param tongjiMsg 					统计SP的一些数据
	 * @param listener 					支付回调
	 * 联通用联通支付，其它用移动MM支付。
	 */
	public static PayDialog payAutoUnicomOrMM(Context context, int proid, int univalent,
			String payCode_unicom, String payName_unicom, String payCode_MM,
			int titleId, String text, boolean showDialog, String tongjiMsg, OnPayFinishListener listener) {		
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// Same operator split as payAutoUnicomOrTotalPay, but the fallback is MM billing.
		if (sOperator != null && (sOperator.trim().equals("46001") || sOperator.trim().equals("50501"))) {
			EMUnicomManager.pay(context, proid, univalent, payCode_unicom, tongjiMsg, listener);
		} else {
			if (showDialog) {
				EMMMPayDialog dialog = new EMMMPayDialog(context, proid, univalent,
						titleId, text, payCode_MM, tongjiMsg, listener);
				dialog.show();
				return dialog;
			} else {
				EMMMBillingManager.getInstance().pay(context, proid, univalent, payCode_MM, tongjiMsg, listener);
			}
		}

		return null;
	}
	
	
	/**
	 * @param proid 					道具号
	 * @param univalent 				价格
	 * @param product_totalpay 			通电支付道具名字	
	 * @param message_totalpay 			通电支付计费代码
	 * @param type_totalpay 			通电支付类别	
	 * @param payCode_MM 				移动MM支付计费代码
	 * @param titleId   				移动支付标题
	 * @param text      				移动支付文本提示
	 * @param showDialog 				是否显示窗口
	 * @param tongjiMsg 					统计SP的一些数据
	 * @param listener 					支付回调
	 * 移动支付和通电支付
	 */
	public static PayDialog payAutoTotalpayOrMM(Context context, int proid, int univalent,
			String product_totalpay, String message_totalpay, String type_totalpay,
			String payCode_MM, int titleId, String text,
			boolean showDialog, String tongjiMsg, OnPayFinishListener listener) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// These three operator codes go to TotalPay. Every other SIM, and a null operator, goes to
		// MM.
		if (sOperator != null
				&& (sOperator.trim().equals("46001")
				|| sOperator.trim().equals("50501")
				|| sOperator.trim().equals("46003"))) {
			if (showDialog) {
				EMTotalPayDialog dialog = new EMTotalPayDialog(context, proid, univalent,
						titleId, text, product_totalpay, message_totalpay, type_totalpay, listener);
				dialog.show();
				return dialog;
			} else {
				EMTotalPayManager.pay(context, proid, univalent, product_totalpay, message_totalpay,
						type_totalpay, listener);
			}
		} else {
			if (showDialog) {
				EMMMPayDialog dialog = new EMMMPayDialog(context, proid, univalent,
						titleId, text, payCode_MM,
						tongjiMsg, listener);
				dialog.show();
				return dialog;
			} else {
				EMMMBillingManager.getInstance().pay(context, proid, univalent, payCode_MM,
						tongjiMsg, listener);
			}
		}
		return null;
	}
	
	
	/**
	 * @param proid 					道具号
	 * @param univalent 				价格
	 * @param payCode_unicom 			联通支付计费代码
	 * @param payCode_EGgame 			电信支付计费代码
	 * @param payName_EGame 			电信支付计费名称
	 * @param payCode_Yidong 			移动支付计费代码
	 * @param titleId   				移动支付标题
	 * @param text      				移动支付文本提示
	 * @param showDialog 				是否显示窗口
	 * @param tongjiMsg 					统计SP的一些数据
	 * @param listener 					支付回调
	 * 按运营商选择联通、电信或移动支付。
	 */
	public static PayDialog payMerge(Context context, int proid, int univalent,
			String payCode_unicom, String payCode_EGgame, String payName_EGame,
			String payCode_Yidong,int iYidongType, int titleId, String text, boolean showDialog, String tongjiMsg, OnPayFinishListener listener) {

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		// Checked in order: 46001/50501 go to Unicom, 46003 goes to EGame, and everything else
		// goes to the mobile branch. The codes must stay in step with initMerge so payment goes
		// through the channel that was initialised.
		if (sOperator != null && (sOperator.trim().equals("46001") || sOperator.trim().equals("50501"))) {
			EMUnicomManager.pay(context, proid, univalent, payCode_unicom, tongjiMsg, listener);
		} else if (sOperator != null && sOperator.trim().equals("46003")) {
			// EGame needs an Activity; a plain Context here throws ClassCastException.
			EMEGamePayManager.pay((Activity) context, proid, univalent, payCode_EGgame,payName_EGame, tongjiMsg, listener);
		} else {
			if (showDialog) {
				EMMMPayDialog dialog = new EMMMPayDialog(context, proid, univalent,
						titleId, text, payCode_Yidong, tongjiMsg, listener);
				dialog.show();
				return dialog;
			} else {
				// iYidongType matters only without the dialog: 0 uses MM billing, 1 uses
				// MMIntenet, and any other value uses Sohu. With showDialog the MM dialog is used
				// whatever iYidongType is.
				if(iYidongType==0){
					EMMMBillingManager.getInstance().pay(context, proid, univalent, payCode_Yidong,tongjiMsg, listener);
				}else if(iYidongType==1){		 
					// playType is fixed at 1 on this path.
					int playType = 1;
					EMMMIntenetManager.getInstance(context).pay((Activity)context,
							proid, univalent, payCode_Yidong, playType,
							tongjiMsg, listener, new OnLoginFinishListener() {
		
								// The login result is not used here.
								@Override
								public void onLoginFinish(int result) {
								}
							});
				}else{
					EMSohuPayManager.pay(context, proid, univalent, payCode_Yidong,true, tongjiMsg, listener);
				}
			}
		}
		return null;
	}
	
	/**
	 * @param context 					上下文
	 * @param unicomType 				联通支付类型
	 * @param iYidongType 				移动多支方式
	 * 按运营商初始化对应的支付，并且初始化移动多支方式。
	 */
	public static void initMerge(Context context, int unicomType, int iYidongType) {
		// Pass the same iYidongType as later payMerge calls, since each branch initialises only
		// one channel.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String sOperator = tm.getSimOperator();
		if (sOperator != null && (sOperator.trim().equals("46001") || sOperator.trim().equals("50501"))) {
			EMUnicomManager.init(context, unicomType);
		} else if (sOperator != null && sOperator.trim().equals("46003")){
			EMEGamePayManager.init(context);
		} else {
			if(iYidongType==0){
				EMMMBillingManager.getInstance().init(context);
			}else if(iYidongType==1){
				EMMMIntenetManager.getInstance(context).init(context, new OnLoginFinishListener() {
					
					// The login result is discarded.
					@Override
					public void onLoginFinish(int result) {
					}
				});
			}else{
				// Sohu init needs an Activity; a plain Context throws ClassCastException.
				EMSohuPayManager.init((Activity)context); 
			}
			
		}
	}

	
	
}
