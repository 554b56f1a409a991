/*
 * Binds the postal address editor layout: the address input with its clear, loading and retry
 * controls, the no-address message, the suggestion list and the submit button. Each is looked up
 * once by id and held as a typed property.
 */
package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import nz.co.brarora.appcommons.ui.button.ActionButton
import nz.co.selvovik.R

/**
 * View binding for layout fragment_edit_postal_address, written by hand (no binding generator runs here): inflates the
 * layout and holds the views its callers read.
 */
class FragmentEditPostalAddressBinding private constructor(
    val root: LinearLayout,
    val addressInput: EditText,
    val addressInputClear: ImageView,
    val addressInputLoading: ProgressBar,
    val addressErrorBlock: LinearLayout,
    val addressInputRetry: ImageView,
    val noAddressFoundBlock: LinearLayout,
    val noAddressFoundTitle: TextView,
    val noAddressFoundDescription: TextView,
    val addressSuggestions: RecyclerView,
    val submitButton: ActionButton
) {

    /**
     * Factories for making the binding; the constructor is private, so these are the only way to
     * get one.
     */
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): FragmentEditPostalAddressBinding = inflate(inflater, null, false)

        /**
         * The view is inflated unattached and added afterwards only when asked, so bind always
         * gets the inflated root; a null parent leaves it unattached.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentEditPostalAddressBinding {
            val view = inflater.inflate(R.layout.fragment_edit_postal_address, parent, false)
            if (attachToParent) parent?.addView(view)
            return bind(view)
        }

        /**
         * Works on any view whose root is a LinearLayout holding all these ids, including one
         * inflated elsewhere; a missing id throws NullPointerException naming that id's resource.
         */
        @JvmStatic
        fun bind(view: View): FragmentEditPostalAddressBinding = FragmentEditPostalAddressBinding(
            view as LinearLayout,
            view.required(R.id.addressInput),
            view.required(R.id.addressInputClear),
            view.required(R.id.addressInputLoading),
            view.required(R.id.addressErrorBlock),
            view.required(R.id.addressInputRetry),
            view.required(R.id.noAddressFoundBlock),
            view.required(R.id.noAddressFoundTitle),
            view.required(R.id.noAddressFoundDescription),
            view.required(R.id.addressSuggestions),
            view.required(R.id.submitButton)
        )
    }
}

/** Finds a required child, failing with the missing id's name as generated bindings do. */
private fun <T : View> View.required(id: Int): T =
    findViewById(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
