package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import nz.co.selvovik.R

/**
 * View binding for layout payment_express, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class PaymentExpressBinding private constructor(
    val root: LinearLayout,
    val toolbar: Toolbar,
    val progressBar: ProgressBar,
    val webView: WebView
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): PaymentExpressBinding = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PaymentExpressBinding {
            val view = inflater.inflate(R.layout.payment_express, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        @JvmStatic
        fun bind(view: View): PaymentExpressBinding = PaymentExpressBinding(
            view as LinearLayout,
            view.required(R.id.toolbar),
            view.required(R.id.progressBar),
            view.required(R.id.webView)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
