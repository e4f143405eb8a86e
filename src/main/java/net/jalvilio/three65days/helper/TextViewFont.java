/*
 * A TextView that loads its typeface from assets/fonts when inflated with XML attributes. The bold
 * file is used when the style attribute reads "0x1", and the regular file otherwise. The
 * constructor without attributes keeps the default typeface.
 */
package net.jalvilio.three65days.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class TextViewFont extends TextView {

	/**
	 * No AttributeSet is available here, so applyFont is not called.
	 */
	public TextViewFont(Context context) {
		super(context);
	}

	public TextViewFont(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyFont(attrs);
	}

	public TextViewFont(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyFont(attrs);
	}

	public TextViewFont(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		applyFont(attrs);
	}

	public final void applyFont(AttributeSet attrs) {
		if (attrs != null) {
			String font_name = "nunitosans_regular.ttf";
			// The attribute is read by its position in the tag's attribute list, not by name, so
			// the result depends on the attribute order in the layout XML.
			String textStyle = attrs.getAttributeValue(1);
			if (textStyle.equals("0x1")) {
				// bold text
				font_name = "nunitosans_bold.ttf";
			}
			// A font that fails to load is only printed, and the view keeps its current typeface.
			try {
				Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + font_name);
				setTypeface(myTypeface);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
