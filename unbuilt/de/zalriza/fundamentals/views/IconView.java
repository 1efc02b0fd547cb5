/*
 * Text view that draws icon glyphs. Construction reads the icon string and the rotating and
 * autoFit flags from XML attributes, loads the icon font from the app assets, shows the icon, and
 * starts the animation from AnimationIds.rotation when requested. With autoFit on, every layout
 * pass rescales the text size so the glyph fills the view's width, or its height for glyphs taller
 * than wide. Static helpers set a view's layout width or height.
 */
package de.zalriza.fundamentals.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatTextView;

import de.zalriza.fundamentals.AnimationIds;
import de.zalriza.fundamentals.IconViewAttrs;

/**
 * Diese View zeigt einen String aus einem Icon Font an.
 */
@Deprecated
public class IconView extends AppCompatTextView {

    private String iconText;
    private boolean animated;
    private boolean autoFit;

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Default style attribute and resource are both 0, so only the XML attributes and theme
        // supply values; unset booleans fall back to false.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, IconViewAttrs.iconView, 0, 0);
        try {
            iconText = a.getString(IconViewAttrs.icon);
            animated = a.getBoolean(IconViewAttrs.rotating, false);
            autoFit = a.getBoolean(IconViewAttrs.autoFit, false);
        } finally {
            // Recycled in finally so the typed array is released even if a read throws.
            a.recycle();
        }
    }

    private void loadIconFont(Context context) {
        final Typeface iconFont = Typeface.createFromAsset(context.getAssets(), "avm_icon_font.ttf");
        setTypeface(iconFont, Typeface.NORMAL);
    }

    private void autoFitText(int width, int height) {
        if (width <= 0) {
            return;
        }
        final Paint paint = this.getPaint();
        final Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        final CharSequence text = getText();
        final float textWidth = paint.measureText(text.toString());
        final float textHeight = fontMetrics.descent - fontMetrics.ascent;

        if (textWidth >= textHeight) {
            if (textWidth > 0 && textHeight > 0 && Math.abs(textWidth - width) > 0.1f) {
                // Scales the current glyph height by the width ratio: a 100 px wide view with a
                // glyph measuring 50 wide and 40 high gets a text size of 40 × 100 / 50 = 80 px.
                // The 0.1 px tolerance stops repeated resizing once the fit is close.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight * (width / textWidth));
            }
        } else {
            if (textHeight > 0 && textWidth > 0 && Math.abs(textHeight - height) > 0.1f) {
                // Since textHeight cancels out, this sets the text size to the view height itself.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textHeight * (height / textHeight));
            }
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        loadIconFont(context);

        setText(iconText);

        // The animation starts only here; setRotating later changes the flag but neither starts
        // nor stops anything.
        if (animated) {
            final Animation anim = AnimationUtils.loadAnimation(getContext(), AnimationIds.rotation);
            startAnimation(anim);
        }
    }

    public static void setViewHeight(View view, float height) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The float is truncated toward zero, so 12.7 becomes 12.
        layoutParams.height = (int) (height);
        view.setLayoutParams(layoutParams);
    }

    public static void setViewWidth(View view, float width) {
        final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (width);
        view.setLayoutParams(layoutParams);
    }

    public String getIcon() {
        return iconText;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (autoFit) {
            autoFitText(right - left, bottom - top);
        }
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public void setIcon(String iconText) {
        setText(iconText);
    }

    public void setRotating(boolean rotating) {
        animated = rotating;
    }

    public void setIcon(int iconTextId) {
        setText(getContext().getString(iconTextId));
    }

}
