/*
 * Draws outlined text by stacking two TextViews in a RelativeLayout with identical text, size,
 * gravity and drawables. The first view draws the glyphs as a stroked outline in the edge color,
 * and the second fills them in the text color on top. init computes a density factor and a scale
 * ratio once, and the setters apply them to both views so the outline stays aligned with the fill.
 * Both constructor paths must run init before any setter, because the setters dereference the two
 * child views. setShadowLayer adds further stroked views beneath both.
 */
package cn.solrelin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.solrelin.util.EMConstant;

public class EdgeTextView extends RelativeLayout {

	private TextView tvBack = null;
	private TextView tvFront = null;
	/**
	 * fDensity is the pixel multiplier for paddings and shadow offsets. fScale is fDensity /
	 * dm.density, which is exactly 1 unless scaling to the screen size was requested.
	 */
	private float fDensity = 1.0f;
	private float fScale = 1;
	
	// Custom properties
	public final static String ATTR_TEXT = "text";
	public final static String ATTR_TEXT_COLOR = "textColor";
	public final static String ATTR_EDGE_COLOR = "edgeColor";
	public final static String ATTR_TEXT_SIZE = "textSize";
	public final static String ATTR_SCALE = "isScale";
	public final static String ATTR_STROKE_WIDTH = "strokeWidth";
	public final static String ATTR_DRAWABLE_LEFT = "drawableLeft";
	public final static String ATTR_DRAWABLE_TOP = "drawableTop";
	public final static String ATTR_DRAWABLE_RIGHT = "drawableRight";
	public final static String ATTR_DRAWABLE_BOTTOM = "drawableBottom";
	public final static String ATTR_TEXT_GRAVITY = "textGravity";
	public final static String ATTR_DRAWABLE_PADDING = "drawablePadding";

	/**
	 * The convenience constructors fill in empty text and bScale false, then delegate to the full
	 * constructor.
	 */
	public EdgeTextView(Context context, int iStrokeWidth, int iTextColor, int iEdgeColor, int iTextSize) {
		this(context, "", iStrokeWidth, iTextColor, iEdgeColor, iTextSize, false);
	}

	public EdgeTextView(Context context, int iStrokeWidth, int iTextColor, int iEdgeColor, int iTextSize, boolean bScale) {
		this(context, "", iStrokeWidth, iTextColor, iEdgeColor, iTextSize, bScale);
	}

	public EdgeTextView(Context context, String sText, int iStrokeWidth, int iTextColor, int iEdgeColor, int iTextSize) {
		this(context, sText, iStrokeWidth, iTextColor, iEdgeColor, iTextSize, false);
	}

	public EdgeTextView(Context context, String sText, int iStrokeWidth, int iTextColor, int iEdgeColor, int iTextSize,
			boolean bScale) {
		super(context);
		init(context, sText, iStrokeWidth, iTextColor, iEdgeColor, iTextSize, bScale);
	}

	public EdgeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String sText = "";
		// Text and both colors must be given as resource references, and 0 means the attribute is
		// absent. In that case the text is empty and the colors are white. Text size defaults to
		// 10 and stroke width to 0.
		int iText = attrs.getAttributeResourceValue(EMConstant.NAMESPACE, ATTR_TEXT, 0);
		if (iText != 0)
			sText = context.getString(iText);
		// White unless a color resource is given
		int iTextColor = attrs.getAttributeResourceValue(EMConstant.NAMESPACE, ATTR_TEXT_COLOR, 0);
		iTextColor = iTextColor != 0 ? getResources().getColor(iTextColor) : Color.WHITE;
		int iEdgeColor = attrs.getAttributeResourceValue(EMConstant.NAMESPACE, ATTR_EDGE_COLOR, 0);
		iEdgeColor = iEdgeColor != 0 ? getResources().getColor(iEdgeColor) : Color.WHITE;
		int iTextSize = attrs.getAttributeIntValue(EMConstant.NAMESPACE, ATTR_TEXT_SIZE, 10);
		boolean bScale = attrs.getAttributeBooleanValue(EMConstant.NAMESPACE, ATTR_SCALE, false);
		int iStrokeWidth = attrs.getAttributeIntValue(EMConstant.NAMESPACE, ATTR_STROKE_WIDTH, 0);
		// init must come before the calls below, because it creates tvBack and tvFront.
		init(context, sText, iStrokeWidth, iTextColor, iEdgeColor, iTextSize, bScale);
		
		// Get drawable
		int iDrawableLeft = attrs.getAttributeResourceValue(EMConstant.NAMESPACE, ATTR_DRAWABLE_LEFT, 0);
		int iDrawableTop = attrs.getAttributeResourceValue(EMConstant.NAMESPACE, ATTR_DRAWABLE_TOP, 0);
		int iDrawableRight = attrs.getAttributeResourceValue(EMConstant.NAMESPACE, ATTR_DRAWABLE_RIGHT, 0);
		int iDrawableBottom = attrs.getAttributeResourceValue(EMConstant.NAMESPACE, ATTR_DRAWABLE_BOTTOM, 0);
		int iGravity = attrs.getAttributeIntValue(EMConstant.NAMESPACE, ATTR_TEXT_GRAVITY, Gravity.LEFT);
		int iDrawablePadding = attrs.getAttributeIntValue(EMConstant.NAMESPACE, ATTR_DRAWABLE_PADDING, 0);
		setCompoundDrawables(iDrawableLeft, iDrawableTop, iDrawableRight, iDrawableBottom);
		setTextGravity(iGravity);
		setCompoundDrawablePadding(iDrawablePadding);
	}
	
	private void init(Context context, String sText, int iStrokeWidth, int iTextColor, int iEdgeColor, int iTextSize, boolean bScale) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// In landscape orientation
		if (dm.heightPixels < dm.widthPixels) {
			if (bScale) {
				// Multiplying rate depends on screen height //Default height is 320px
				fDensity = dm.heightPixels / 320.0f;
			} else {
				fDensity = dm.density;
			}
		}
		
		// In portrait orientation
		else {
			if (bScale) {
				// Multiplying rate depends on screen width //Default width is 320px
				fDensity = dm.widthPixels / 320.0f;
			} else {
				fDensity = dm.density;
			}
		}
		fScale = fDensity / dm.density;
		tvBack = new TextView(context);
		tvFront = new TextView(context);
		// Only the back view strokes its glyphs, which produces the outline. The front view keeps
		// the default fill style.
		tvBack.getPaint().setStyle(Paint.Style.STROKE);
		tvBack.getPaint().setStrokeWidth(iStrokeWidth * fScale);
		setText(sText);
		setTextSize(iTextSize);
		setTextColor(iTextColor);
		setEdgeColor(iEdgeColor);
		// Adding tvBack first puts it below tvFront in drawing order, so the fill is drawn over
		// the outline.
		this.addView(tvBack);
		this.addView(tvFront);
	}

	public void setText(String sText) {
		tvBack.setText(sText);
		tvFront.setText(sText);
	}

	// Set Text size
	public void setTextSize(int iTextSize) {
		// TextView.setTextSize(float) takes sp, so a size of 10 with fScale 1.125 becomes 11.25 sp
		// on both views.
		tvBack.setTextSize(iTextSize * fScale);
		tvFront.setTextSize(iTextSize * fScale);
	}

	// Set Text color
	public void setTextColor(int iColor) {
		tvFront.setTextColor(iColor);
	}

	// Set edge color
	public void setEdgeColor(int iColor) {
		// The edge color is the back view's text color, since that view draws only the stroke.
		tvBack.setTextColor(iColor);
	}

	// Set compound drawables
	public void setCompoundDrawables(int left, int top, int right, int bottom) {
		// Both views get the same drawables so their text is offset identically and the outline
		// stays over the fill. The values are drawable resource IDs, with 0 meaning none.
		tvBack.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		tvFront.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	// Set compound drawable padding
	public void setCompoundDrawablePadding(int iValue) {
		// Padding is in pixels; for example, 4 with fDensity 3 gives 12, and the cast drops any
		// fraction.
		tvBack.setCompoundDrawablePadding((int) (iValue * fDensity));
		tvFront.setCompoundDrawablePadding((int) (iValue * fDensity));
	}

	// Set Shadow
	// strokeWidth shadow stroke width, radius shadow radius, dx/dy shadow offset, color shadow color
	public void setShadowLayer(float strokeWidth, float radius, float dx, float dy, int color) {
		// Each call adds another shadow view at index 0, at the bottom of the stack. No earlier
		// shadow is removed or replaced.
		TextView tvShadow = new TextView(getContext().getApplicationContext());
		tvShadow.getPaint().setStyle(Paint.Style.STROKE);
		tvShadow.getPaint().setStrokeWidth(fScale * strokeWidth);
		tvShadow.setTextColor(color);
		// The shadow copies the back view's current text and size, so later setText or setTextSize
		// calls do not reach it.
		tvShadow.setTextSize(tvBack.getTextSize()/ fDensity * fScale);
		tvShadow.setText(tvBack.getText());
		tvShadow.setShadowLayer(radius * fDensity, dx * fDensity, dy * fDensity, color);
		int left = 0;
		int right = 0;
		int top = 0;
		int bottom = 0;
		// Offsets become padding in pixels. dx 2 with fDensity 3 gives 6 px of left padding, and
		// dx -2 gives 6 px of right padding. dy maps to top and bottom padding the same way.
		if (dx < 0)
			right = (int) (-dx * fDensity);
		else
			left = (int) (dx * fDensity);
		if (dy < 0)
			bottom = (int) (-dy * fDensity);
		else
			top = (int) (dy * fDensity);
		tvShadow.setPadding(left, top, right, bottom);
		this.addView(tvShadow, 0);
	}

	// Set edge stroke width
	public void setStrokeWidth(int iStrokeWidth) {
		tvBack.getPaint().setStyle(Paint.Style.STROKE);
		// Only the outline width changes, scaled by fScale as in init.
		tvBack.getPaint().setStrokeWidth(iStrokeWidth * fScale);
	}

	// Set gravity
	public void setTextGravity(int iGravity) {
		tvFront.setGravity(iGravity);
		tvBack.setGravity(iGravity);
	}

	// Get text
	public String getText() {
		// Reads the text from tvBack, which matches tvFront because setText writes to both.
		return (String) (tvBack.getText());
	}
}
