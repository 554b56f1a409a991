package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.setters.AlviRixFragmentPresenter
import app.setters.AlviRixFragmentViewData
import com.airbnb.lottie.LottieAnimationView
import nz.co.selvovik.R

/**
 * View binding for layout feature_messages, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class FeatureMessagesBinding private constructor(
    val root: LinearLayout,
    val constraintLayout: ConstraintLayout,
    val imageView: ImageView,
    val lottieView: LottieAnimationView,
    val tvTitle: TextView,
    val tvDesc: TextView
) {

    /** The layout's presenter variable: title and description follow its state once a lifecycle owner is set. */
    var presenter: AlviRixFragmentPresenter? = null
        set(value) {
            field?.state?.removeObserver(stateObserver)
            field = value
            observe()
        }

    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            field = value
            observe()
        }

    private val stateObserver = Observer<AlviRixFragmentViewData> { state ->
        tvTitle.text = state.titleString
        tvDesc.text = state.descString
        tvDesc.visibility = state.descVisible
    }

    private fun observe() {
        val owner = lifecycleOwner ?: return
        val presenter = presenter ?: return
        presenter.state.removeObserver(stateObserver)
        presenter.state.observe(owner, stateObserver)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FeatureMessagesBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FeatureMessagesBinding {
            val view = inflater.inflate(R.layout.feature_messages, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): FeatureMessagesBinding = FeatureMessagesBinding(
            view as LinearLayout,
            view.required(R.id.constraintLayout),
            view.required(R.id.imageView),
            view.required(R.id.lottieView),
            view.required(R.id.tvTitle),
            view.required(R.id.tvDesc)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
