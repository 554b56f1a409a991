/*
 * Extension helpers for Android views, text fields, fragments and windows: screen metrics,
 * visibility, keyboard control, styled text, touch-area growth, pager adapters and animations. The
 * fade helpers set the starting alpha at once, then post the animation so it starts on a later
 * pass of the message queue; FadeInListener or FadeOutListener then finishes or undoes the
 * visibility change. The scale and alpha helpers instead wait for the next pre-draw through
 * OneShotPreDrawListener and give the animator to a caller block. The bank account formatter pairs
 * a TextWatcher that inserts dashes with a regex check, reported on every change and on focus
 * loss.
 */
package app.ui.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.animation.ProgressAnimation
import app.markup.SpannedTextBuilder
import nz.co.brarora.appcommons.ui.StyledString
import nz.co.brarora.appcommons.ui.StyledText
import java.util.regex.Pattern

/**
 * Reads the default display's metrics into a fresh DisplayMetrics and returns the pixel height;
 * getScreenWidth below does the same for the width.
 */
fun getScreenHeight(activity: Activity): Int {
    val metrics = DisplayMetrics()
    activity.window.windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.heightPixels
}

fun getScreenWidth(activity: Activity): Int {
    val metrics = DisplayMetrics()
    activity.window.windowManager.defaultDisplay.getMetrics(metrics)
    return metrics.widthPixels
}

/**
 * Setting false uses GONE, so the view gives up its layout space; reading returns true only for
 * VISIBLE, so INVISIBLE and GONE both read as false.
 */
var View.visible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * True only when a visible rectangle exists and it matches the view's full width and height, so a
 * view clipped by even one pixel by a parent or the screen edge reads false.
 */
val View.isFullyVisible: Boolean get() {
    val rect = Rect()
    val isVisible = getGlobalVisibleRect(rect)
    return isVisible && this.height == rect.height() && this.width == rect.width()
}

fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as InputMethodManager
    // Hides whatever soft keyboard belongs to this view's window token; passing 0 as the flags
    // puts no restriction on how the keyboard was shown.
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

fun ViewGroup.inflateChild(childResId: Int): View {
    // attachToRoot is false, so the child gets this group's layout params but the caller must add
    // it to the group.
    return LayoutInflater.from(context).inflate(childResId, this, false)
}

/**
 * Disables the view and re-enables it 500 ms later through a posted runnable, so repeat taps in
 * that window are ignored.
 */
fun View.preventDoubleClick() {
    this.isEnabled = false
    this.postDelayed({ this.isEnabled = true }, 500)
}

fun EditText.showKeyboard() {
    // Focus is requested first so that the input method has a focused view to show for.
    this.requestFocus()
    val inputManager = this.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun TextView.setLeftDrawable(@DrawableRes drawable: Int) {
    setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
}

/**
 * After the next layout, sets maxLines to the number of whole lines that fit in the height; for
 * example, a 100 px height with 24 px lines gives 4. A minimumLines value larger than that wins
 * instead, and the listener removes itself so it runs only once.
 */
fun TextView.limitMaxLines(minimumLines: Int?) {
    viewTreeObserver.addOnGlobalLayoutListener(
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val maxLines = height / lineHeight
                this@limitMaxLines.maxLines = minimumLines?.takeIf { it > maxLines } ?: maxLines
                this@limitMaxLines.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }
    )
}

fun TextView.setStyledText(
    styledString: String,
    styledStringList: List<StyledString>,
    linkHandler: ((url: String) -> Unit)? = null,
) {
    val builder = SpannedTextBuilder(context!!).useDefaultCategories()
    val additionalMarksList = mutableListOf<StyledString>()
    // Each StyledString is copied with its link action routed to linkHandler; when linkHandler is
    // null, link taps do nothing.
    styledStringList.forEach { additionalStyledString ->
        additionalMarksList.add(
            additionalStyledString.copy(
                linkAction = { url -> linkHandler?.invoke(url) },
            )
        )
    }
    text = builder.buildText(
        StyledText(styledString, additionalMarksList)
    )
}

@Suppress("DEPRECATION")
fun TextView.setTextAppearanceRes(@StyleRes styleResId: Int) {
    setTextAppearance(styleResId)
}

/**
 * Grows the touchable area of childView: the child's hit rectangle, in this parent's coordinates,
 * is passed to the block to be enlarged, and the result becomes this view's TouchDelegate. A view
 * holds one delegate, so a second call replaces the first.
 */
fun View.extendTouchArea(
    childView: View,
    modifyChildHitRectBlock: (View, View, Rect) -> Unit,
) {
    val hitArea = Rect().also {
        childView.getHitRect(it)
        modifyChildHitRectBlock(this, childView, it)
    }

    touchDelegate = TouchDelegate(hitArea, childView)
}

fun View.toggleKeyboard() {
    val inputMethodManager = context.getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as InputMethodManager
    // Shows with the forced flag when the keyboard is hidden; when it is shown, hides it only if
    // it was shown implicitly.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

fun Activity.toggleKeyboard() {
    val inputMethodManager = getSystemService(
        Context.INPUT_METHOD_SERVICE
    ) as InputMethodManager
    // Unlike the View version, this shows implicitly and hides with no restriction.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
}

/**
 * Only afterTextChanged is forwarded, as a String copy of the edited text; the other two callbacks
 * do nothing.
 */
fun TextView.addTextChangeListener(afterTextChangedListener: (value: String) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            afterTextChangedListener(s.toString())
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) = Unit

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) = Unit

    })
}

fun ProgressBar.setProgressAnimated(
    newRatio: Double,
    durationInMs: Long = 500L
) {
    // The ratio is scaled to the 0–100 range, so 0.456 rounds to 46. The animation always starts
    // from 0, not from the current progress.
    max = 100
    val newProgress = Math.round(newRatio * 100).toInt()
    startAnimation(
        ProgressAnimation(
            progressBar = this,
            oldProgress = 0,
            newProgress = newProgress,
            durationInMs = durationInMs
        )
    )
}

/**
 * Titles need at least as many entries as fragments, because each page title is looked up by the
 * same position. Titles are resolved through this fragment's context, which must be non-null.
 */
fun Fragment.createPagerAdapter(
    fragmentManager: FragmentManager,
    fragments: List<Fragment>,
    @StringRes titles: List<Int>,
): FragmentPagerAdapter {
    return object : FragmentPagerAdapter(
        fragmentManager
    ) {

        override fun getCount() = fragments.size

        override fun getPageTitle(position: Int): CharSequence {
            return context!!.getString(titles[position])
        }

        override fun getItem(position: Int) = fragments[position]

    }
}

/**
 * The adapter returns the Fragment instances already in the list rather than creating new ones,
 * and its lifecycle follows the fragment argument, not the receiver.
 */
fun Fragment.createStateAdapter(
    fragment: Fragment,
    fragments: List<Fragment>,
): FragmentStateAdapter {
    return object : FragmentStateAdapter(
        fragment,
    ) {

        override fun createFragment(position: Int) = fragments[position]

        override fun getItemCount() = fragments.size

    }
}

/**
 * Shows the view at transformStart scale right away, then on the next pre-draw animates both axes
 * back to 1 over 200 ms with an overshoot; addListener receives the animator to attach listeners
 * or change settings.
 */
fun View.scaleIn(
    transformStart: Float = 1.5f,
    addListener: ((ViewPropertyAnimatorCompat) -> Unit)? = null,
) {
    visible = true
    scaleX = transformStart
    scaleY = transformStart
    OneShotPreDrawListener.add(this) {
        val anim = ViewCompat.animate(this)
            .scaleX(1F)
            .scaleY(1F)
            .setDuration(200)
            .setInterpolator(OvershootInterpolator())
        addListener?.invoke(anim)
    }
}

fun View.fadeInView(
    duration: Long = 150L,
    startDelay: Long = 0L,
    onEnd: (() -> Unit)? = null,
) {
    // Only the alpha is set here, not the visibility, so a GONE view stays hidden; FadeInListener
    // makes it visible only if the fade is cancelled.
    alpha = 0f
    this.post {
        startFadeIn(duration, startDelay, onEnd)
    }
}

private fun View.startFadeIn(
    duration: Long,
    startDelay: Long,
    onEnd: (() -> Unit)?,
) {
    // FadeInListener runs onEnd when the fade reaches full opacity.
    ViewCompat.animate(this)
        .alpha(1f)
        .setDuration(duration)
        .setStartDelay(startDelay)
        .setListener(FadeInListener(onEnd, this))
        .start()
}

fun View.fadeOutView(
    duration: Long = 150L,
    startDelay: Long = 0L,
    onEnd: (() -> Unit)? = null,
) {
    // Starts from full opacity; FadeOutListener runs onEnd and then sets the view GONE once the
    // fade ends.
    alpha = 1f
    this.post {
        startFadeOut(duration, startDelay, onEnd)
    }
}

private fun View.startFadeOut(
    duration: Long,
    startDelay: Long,
    onEnd: (() -> Unit)?,
) {
    ViewCompat.animate(this)
        .alpha(0f)
        .setDuration(duration)
        .setStartDelay(startDelay)
        .setListener(FadeOutListener(onEnd, this))
}

/**
 * Makes the view visible at transformStart alpha, then animates to transformEnd on the next
 * pre-draw; with the defaults it dims from 1 to 0.5 over 150 ms.
 */
fun View.animateAlpha(
    transformStart: Float = 1F,
    transformEnd: Float = 0.5F,
    duration: Long = 150L,
    startDelay: Long = 0L,
    addListener: ((ViewPropertyAnimatorCompat) -> Unit)? = null,
) {
    visible = true
    alpha = transformStart
    OneShotPreDrawListener.add(this) {
        val anim = ViewCompat.animate(this)
            .alpha(transformEnd)
            .setDuration(duration)
            .setStartDelay(startDelay)
        addListener?.invoke(anim)
    }
}

/**
 * Formats typed digits as a dashed bank account number and reports whether the text is two, four
 * and seven digits, then two or three digits, joined by dashes; for example, 12-3456-7890123-45 or
 * 12-3456-7890123-456.
 */
fun EditText.formatAndValidBankAccount(
    textChangeValidateListener: (Boolean) -> Unit,
    focusChangeValidateListener: (Boolean) -> Unit,
) {
    val bankAccountPattern = Pattern.compile(
        "\\d{2}-\\d{4}-\\d{7}-\\d{2,3}"
    )
    this.addTextChangedListener(
        object : TextWatcher {
            // Set while the watcher strips a trailing dash itself, so the nested change that its
            // own setText triggers is not reformatted.
            private var removingDash = false

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val editText = this@formatAndValidBankAccount
                if (s != null) {
                    if (s.isNotEmpty()) {
                        // Deletion, must remove dash char if the next character is going to be delete
                        if (before > 0 && count == 0) {
                            // Acts only when the text now ends in a dash. For example, deleting 3
                            // from 12-3 leaves 12-, which becomes 12, so the dash never blocks
                            // backspace.
                            if (s[s.length - 1] == '-') {
                                removingDash = true
                                editText.setText(s.subSequence(0, s.length - 1))
                                removingDash = false
                                editText.setSelection(editText.text.length)
                            }
                        } else if (count > 0 && !removingDash) {
                            // input, put dash char
                            val bankAccountNoDash = s.toString().filterNot { ch ->
                                '-' == ch
                            }
                            // Dashes go after the digits at indexes 1, 5 and 12 of the dash-free
                            // string, so 1234567 becomes 12-3456-7. The last group has no length
                            // limit, so extra digits stay in it and the pattern check then fails.
                            val formatted = bankAccountNoDash.mapIndexed { index, char ->

                                when (index) {
                                    1, 5, 12 -> "$char-"
                                    else -> char.toString()
                                }
                            }.joinToString("")

                            // The text is rewritten only when formatting changed it; this stops
                            // the nested onTextChanged fired by setText from looping. The cursor
                            // is then moved to the end.
                            if (formatted != s.toString()) {
                                editText.setText(formatted)
                                editText.setSelection(editText.text.length)
                            }
                        }
                    }
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) = Unit

            override fun afterTextChanged(s: Editable) {
                // matches() needs the whole text to fit the pattern, so a partly typed number
                // reports false on each change until it is complete.
                val matcher = bankAccountPattern.matcher(s.toString())
                textChangeValidateListener(matcher.matches())
            }
        }
    )

    // This replaces any existing focus listener, and validity is reported again each time the
    // field loses focus.
    this.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
        if (!hasFocus) {
            val matcher = bankAccountPattern.matcher(text.toString())
            focusChangeValidateListener(matcher.matches())
        }
    }
}

fun Context.getColor(@ColorRes colorRes: Int): Int {
    return resolveColor(context = this, colorRes = colorRes)
}

fun View.getColor(@ColorRes colorRes: Int): Int {
    return resolveColor(context = context, colorRes = colorRes)
}

fun Fragment.getColor(@ColorRes colorRes: Int): Int {
    return resolveColor(context = context, colorRes = colorRes)
}

/**
 * Falls back to white when there is no context, as with a fragment that has no context.
 */
private fun resolveColor(context: Context?, @ColorRes colorRes: Int): Int {
    return context?.let { ContextCompat.getColor(it, colorRes) } ?: Color.WHITE
}

/**
 * Measures with UNSPECIFIED specs, so the result is the size the view wants without parent limits;
 * this overwrites the view's measured width and height.
 */
fun View.measureSize(): Pair<Int, Int> {
    measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
    return measuredWidth to measuredHeight
}
