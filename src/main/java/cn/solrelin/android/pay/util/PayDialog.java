/*
 * Builds a pay-confirmation dialog entirely in code: a pay-type image, a message and two buttons
 * over an asset background, in a borderless window with a transparent background. The constructor
 * stores the product id, unit price and listener in public fields and exposes the message view and
 * both buttons. The cancel button only dismisses. The confirm button gets no click handler in this
 * constructor, so the caller attaches the confirm action through btnYes and can read the stored
 * fields.
 */
package cn.solrelin.android.pay.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrelin.android.pay.common.OnPayFinishListener;

public class PayDialog extends Dialog
{
	public Context mContext = null;
	public int iProid = 0;
	public int iUnivalent = 0;
	public OnPayFinishListener listener = null;
	public TextView tvMessage = null;
	public Button btnNo = null;
	public Button btnYes = null;
	
	public PayDialog(Context context,
			final int iProid, final int iUnivalent, int iPayType,
			String sMsg, OnPayFinishListener listener)
	{
		super(context);
		
		mContext = context;
		this.iProid = iProid;
		this.iUnivalent = iUnivalent;
		this.listener = listener;
		
		// Window features must be requested before setContentView at the end of the constructor,
		// or Android throws an AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// 将dialog的窗体设置成透明的
    	Drawable dTrans = new BitmapDrawable(Bitmap.createBitmap(1, 1, Config.ALPHA_8));
    	getWindow().setBackgroundDrawable(dTrans);
		
		Drawable dBg = null;
		RelativeLayout.LayoutParams params = null;
		// Sizes below are in dp and converted to pixels by this factor; at density 2.0, 420 dp
		// becomes 840 px, and the int cast truncates any fraction.
		float fDensity = context.getResources().getDisplayMetrics().density;
		
		// Orientation is read once at construction, so rotating while the dialog is shown keeps
		// the first background and size.
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			dBg = CommonFunc.getDawableFromAsset(context, "bg_pay.png");
			params = new RelativeLayout.LayoutParams((int)(420*fDensity), (int)(248*fDensity));
		}
		else
		{
			dBg = CommonFunc.getDawableFromAsset(context, "bg_pay_por.png");
			// The portrait box is 266 by 275 dp, against 420 by 248 dp in landscape.
			params = new RelativeLayout.LayoutParams((int)(266*fDensity), (int)(275*fDensity));
		}
		
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundDrawable(dBg);
		
		ImageView imgPayType = new ImageView(context);
		// iPayType is used directly as a drawable resource id.
		imgPayType.setBackgroundResource(iPayType);
		RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		p1.topMargin = (int) (25*fDensity);
		p1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		tvMessage = new TextView(context);
		tvMessage.setGravity(Gravity.CENTER_VERTICAL);
		tvMessage.setPadding((int)(24*fDensity), 0, 0, 0);
		tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		tvMessage.setTextColor(0xFF813126);
		tvMessage.setText(sMsg);
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
				(int)(380*fDensity),
				(int)(80*fDensity));
		p2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The 90 dp top margin places the 80 dp message block below the pay-type image, which sits
		// 25 dp from the top.
		p2.topMargin = (int) (90*fDensity);
		
		RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(
				(int)(53*fDensity),
				(int)(25*fDensity));
		p3.leftMargin = (int) (40*fDensity);
		p3.bottomMargin = (int) (20*fDensity);
		p3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnNo = new Button(context);
    	// A StateListDrawable uses the first state set that matches, so the pressed image must be
    	// added before the empty catch-all set; reversed, the normal image would always win.
    	StateListDrawable sld1 = new StateListDrawable();
		sld1.addState(new int[]{android.R.attr.state_pressed}, CommonFunc.getDawableFromAsset(context, "btn_pay_no1.png"));
		sld1.addState(new int[]{}, CommonFunc.getDawableFromAsset(context, "btn_pay_no.png"));
		btnNo.setBackgroundDrawable(sld1);
		btnNo.setText("取消");
		// With zero padding the label can use the whole 53 by 25 dp button.
		btnNo.setPadding(0, 0, 0, 0);
    	btnNo.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Dismissing here does not call the pay listener.
				PayDialog.this.dismiss();
			}
		});
		
		// The confirm button is larger and pinned bottom-right, while the cancel button keeps
		// default left alignment and is offset by its left margin.
		RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(
				(int)(113*fDensity),
				(int)(48*fDensity));
		p4.rightMargin = (int) (40*fDensity);
		p4.bottomMargin = (int) (20*fDensity);
		p4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		p4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		btnYes = new Button(context);
    	StateListDrawable sld2 = new StateListDrawable();
		sld2.addState(new int[]{android.R.attr.state_pressed}, CommonFunc.getDawableFromAsset(context, "btn_pay_yes1.png"));
		sld2.addState(new int[]{}, CommonFunc.getDawableFromAsset(context, "btn_pay_yes.png"));
		btnYes.setBackgroundDrawable(sld2);
		btnYes.setText("确认");
		
		root.addView(imgPayType, p1);
		root.addView(tvMessage, p2);
		root.addView(btnNo, p3);
		root.addView(btnYes, p4);
		
		// Passing params sizes the root to the chosen orientation box instead of letting the
		// window decide.
		setContentView(root, params);
		// Back presses no longer close the dialog; the cancel button dismisses it.
		setCancelable(false);
	}
}
