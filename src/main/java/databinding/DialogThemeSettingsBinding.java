/*
 * Wraps the dialog_theme_settings layout and looks up its radio group and three radio buttons once
 * in the constructor. Unlike the bindings that go through bind, it checks nothing, so a missing id
 * simply leaves that field null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewbinding.ViewBinding;

import de.zalriza.android.branolia2.R;

/** View binding for layout dialog_theme_settings: the theme dialog's choices. */
public final class DialogThemeSettingsBinding implements ViewBinding {
    /**
     * The inflated root, also returned by getRoot().
     */
    public final LinearLayout content;
    public final RadioGroup radioGroupTheme;
    public final RadioButton radioDayMode;
    public final RadioButton radioDarkMode;
    public final RadioButton radioSystemMode;

    private DialogThemeSettingsBinding(LinearLayout content) {
        this.content = content;
        radioGroupTheme = content.findViewById(R.id.radio_group_theme);
        radioDayMode = content.findViewById(R.id.radio_day_mode);
        radioDarkMode = content.findViewById(R.id.radio_dark_mode);
        radioSystemMode = content.findViewById(R.id.radio_system_mode);
    }

    @Override
    public LinearLayout getRoot() {
        return content;
    }

    /**
     * Inflates with no parent, so the root has no layout parameters until it is added somewhere.
     */
    public static DialogThemeSettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static DialogThemeSettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_theme_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root must be a LinearLayout, or this cast throws.
        return new DialogThemeSettingsBinding((LinearLayout) root);
    }
}
