package databinding

import alvirix.AlviRixPresenterImpl
import alvirix.AlviRixViewData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import nz.co.brarora.appcommons.ui.dashboardredesign.DrdActionButton
import nz.co.selvovik.R

/**
 * View binding for layout activity_feature_messages, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class ActivityFeatureMessagesBinding private constructor(
    val root: LinearLayout,
    val backButton: ImageButton,
    val closeButton: ImageButton,
    val viewPager: ViewPager2,
    val dotsIndicator: DotsIndicator,
    val nextButton: DrdActionButton
) {

    /** The layout's presenter variable: pager, buttons and label follow its view data once a lifecycle owner is set. */
    internal var presenter: AlviRixPresenterImpl? = null
        set(value) {
            field = value
            observe()
        }

    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            field = value
            observe()
        }

    private val viewDataObserver = Observer<AlviRixViewData> { data ->
        // The activity wires the pager adapter and the next button's click itself; the layout
        // binds the label and the close and back buttons.
        data.buttonText?.let { nextButton.controlLabel = it }
        closeButton.setOnClickListener { data.closeButtonOnClick?.invoke() }
        backButton.setOnClickListener { data.backButtonOnClick?.invoke() }
        backButton.visibility = if (data.isBackButtonVisible) View.VISIBLE else View.INVISIBLE
    }

    private fun observe() {
        val owner = lifecycleOwner ?: return
        val presenter = presenter ?: return
        presenter.viewDataState.removeObserver(viewDataObserver)
        presenter.viewDataState.observe(owner, viewDataObserver)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityFeatureMessagesBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityFeatureMessagesBinding {
            val view = inflater.inflate(R.layout.activity_feature_messages, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): ActivityFeatureMessagesBinding = ActivityFeatureMessagesBinding(
            view as LinearLayout,
            view.required(R.id.backButton),
            view.required(R.id.closeButton),
            view.required(R.id.viewPager),
            view.required(R.id.dotsIndicator),
            view.required(R.id.nextButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
