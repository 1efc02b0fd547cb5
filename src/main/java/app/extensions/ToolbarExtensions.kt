package app.extensions

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.util.applyPaddingInsets

/**
 * Sets the given toolbar in this compat activity and applies an infix element to fit into it.
 *
 * @param [toolbar] toolbar from this compat activity as specified in the layout
 * @param [title] title string resource, see [AppCompatActivity.supportActionBar] > [ActionBar.setTitle]
 * @param [horizontalInset] set to `true` for full width infix elements or `false` if not full width
 * @param [navigateUpAction] set to `null` if the app bar should not have a navigation icon to go back
 */
fun AppCompatActivity.setupToolbar(
    toolbar: Toolbar,
    @StringRes title: Int,
    horizontalInset: Boolean = true,
    navigateUpAction: (() -> Unit)? = { this.onBackPressed() },
) {
    // Resolves the string resource first, so both entry points share one setup path.
    applyToolbar(
        activity = this,
        toolbar = toolbar,
        title = getString(title),
        horizontalInset = horizontalInset,
        navigateUpAction = navigateUpAction
    )
}

/**
 * Sets the given toolbar in this compat activity and applies an infix element to fit into it.
 *
 * @param [toolbar] toolbar from this compat activity as specified in the layout
 * @param [title] title string, see [AppCompatActivity.supportActionBar] > [ActionBar.setTitle]
 * @param [horizontalInset] set to `true` for full width infix elements or `false` if not full width
 * @param [navigateUpAction] set to `null` if the app bar should not have a navigation icon to go back
 */
fun AppCompatActivity.setupToolbarWithTitle(
    toolbar: Toolbar,
    title: String,
    horizontalInset: Boolean = true,
    navigateUpAction: (() -> Unit)? = { this.onBackPressed() },
) {
    applyToolbar(this, toolbar, title, horizontalInset, navigateUpAction)
}

private fun applyToolbar(
    activity: AppCompatActivity,
    toolbar: Toolbar,
    title: String,
    horizontalInset: Boolean,
    navigateUpAction: (() -> Unit)?,
) {
    // Full-width elements pad left, top and right, otherwise only the top inset is applied.
    if (horizontalInset) {
        toolbar.applyPaddingInsets(left = true, top = true, right = true)
    } else {
        toolbar.applyPaddingInsets(top = true)
    }

    activity.setSupportActionBar(toolbar)

    // Registered after setSupportActionBar, which installs its own navigation listener and would
    // replace one set earlier.
    navigateUpAction?.let {
        toolbar.setNavigationOnClickListener { navigateUpAction.invoke() }
    }

    // Read after setSupportActionBar, so this is the action bar wrapping the given toolbar.
    activity.supportActionBar?.apply {
        setDisplayHomeAsUpEnabled(navigateUpAction != null)
        setHomeButtonEnabled(navigateUpAction != null)
        this.title = title
    }
}
