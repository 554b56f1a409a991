/*
 * A button with a loading indicator that builds an inner Button and ProgressBar from its XML
 * attributes and sends every state change through a presenter. The public calls startLoading,
 * stopLoading and setEnabled become view events. While the view is detached these events are
 * queued, and on attach the presenter is bound and the queue is replayed. The presenter folds the
 * events into a ViewState and calls render. render sets the indicator's visibility and the
 * button's enabled flag, and when clear_text_on_loading is set it hides or restores the label.
 */
package nz.co.brarora.appcommons.ui.loadingbutton

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.R
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.reactivex.Observable
import nz.co.brarora.appcommons.ui.loadingbutton.LoadingButtonView.ViewEvent
import nz.co.brarora.appcommons.ui.loadingbutton.LoadingButtonView.ViewState

class LoadingButton(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), LoadingButtonView {

    private val presenter = LoadingButtonPresenter()
    private val viewEventSubject: Subject<LoadingButtonView.ViewEvent> = PublishSubject.create()
    /**
     * Holds events emitted while detached. A PublishSubject delivers only to current subscribers,
     * so sending these events before the presenter binds would lose them.
     */
    private val pendingViewEvents = mutableListOf<LoadingButtonView.ViewEvent>()
    private val button: Button
    private val progressBar: ProgressBar
    private val clearTextOnLoading: Boolean
    
    @Suppress("VARIABLE_WITH_REDUNDANT_INITIALIZER")
    private var savedText: CharSequence = ""
    
    override val viewEventStream: Observable<LoadingButtonView.ViewEvent>
        get() = viewEventSubject
    
    override fun isEnabled(): Boolean = button.isEnabled
    
    /**
     * Enabling goes through the presenter rather than straight to the button, so an Enable or
     * Disable received during loading leaves the Loading state in place.
     */
    override fun setEnabled(enabled: Boolean) {
        emit(if (enabled) ViewEvent.Enable else ViewEvent.Disable)
    }
    
    init {
        inflate(context, R.layout.view_loading_button, this)
    
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingButton, 0, 0)
        val buttonTheme = typedArray.getResourceId(R.styleable.LoadingButton_button_theme, 0)
        val buttonText = typedArray.getString(R.styleable.LoadingButton_alt_button_text) ?: ""
        val loadingIndicatorTheme = typedArray.getResourceId(R.styleable.LoadingButton_loading_indicator_theme, 0)
        val loadingIndicatorWidth = typedArray.getDimensionPixelSize(R.styleable.LoadingButton_loading_indicator_width, ViewGroup.LayoutParams.MATCH_PARENT)
        val loadingIndicatorHeight = typedArray.getDimensionPixelSize(R.styleable.LoadingButton_loading_indicator_height, ViewGroup.LayoutParams.MATCH_PARENT)
        clearTextOnLoading = typedArray.getBoolean(R.styleable.LoadingButton_clear_text_on_loading, true)
        typedArray.recycle()
        
        // The view's own attrs are passed to the inner Button and ProgressBar as well, styled by
        // the theme resources read above, which are 0 when absent.
        button = Button(context, attrs, 0, buttonTheme)
        button.text = buttonText
        savedText = buttonText
        progressBar = ProgressBar(context, attrs, 0, loadingIndicatorTheme)
        progressBar.layoutParams = LayoutParams(loadingIndicatorWidth, loadingIndicatorHeight, Gravity.CENTER)
        
        val container: ViewGroup = findViewById(R.id.button_container)
        container.addView(button)
        container.addView(progressBar)
    }

    private fun emit(viewEvent: LoadingButtonView.ViewEvent) {
        if (isAttachedToWindow) viewEventSubject.onNext(viewEvent) else pendingViewEvents.add(viewEvent)
    }
    
    private fun hideButtonText() {
        if (clearTextOnLoading) {
            savedText = button.text
            button.text = ""
        }
        
    }
    
    private fun restoreButtonText() {
        if (clearTextOnLoading) {
            button.text = savedText
        }
    }
    
    fun startLoading() {
        emit(ViewEvent.StartLoading)
    }
    
    fun stopLoading() {
        emit(ViewEvent.StopLoading)
    }
    
    override fun render(viewState: LoadingButtonView.ViewState) {
        when (viewState) {
            ViewState.Idle -> {
                progressBar.visibility = View.INVISIBLE
                button.isEnabled = true
                restoreButtonText()
            }
            ViewState.Disabled -> {
                progressBar.visibility = View.INVISIBLE
                button.isEnabled = false
                restoreButtonText()
            }
            ViewState.Loading -> {
                progressBar.visibility = View.VISIBLE
                button.isEnabled = false
                // hideButtonText saves the current label before clearing it. The presenter's
                // distinctUntilChanged keeps Loading from rendering twice in a row, which would
                // otherwise save the already emptied label.
                hideButtonText()
            }
        }
    }
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Binding must come before the replay so that the queued events reach a subscriber. Each
        // bind starts a fresh scan from Idle, so a re-attached button renders Idle and then
        // applies only the events queued since it was detached.
        presenter.bind(this)
        pendingViewEvents.forEach { viewEventSubject.onNext(it) }
        pendingViewEvents.clear()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.unbind()
    }

    /**
     * Clicks are taken by the inner button, which is disabled in both Loading and Disabled, so no
     * click fires in those states.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        button.setOnClickListener(onClickListener)
    }
    
    var text: CharSequence
        get() = button.text
        set(value) {
        // Updating savedText as well means a later restore shows this text instead of an older
        // label.
        button.text = value
        savedText = value
    }
    
    companion object
}
