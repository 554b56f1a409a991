/*
 * Wraps a Material text-input layout around a dropdown field (AutoCompleteTextView) that shows no
 * soft keyboard on focus, and keeps track of the selected position. A click on an item stores its
 * position. When the popup closes, focus moves to another frame in the inflated layout so the
 * field loses focus. setSelectedPosition can also set the position from code and shows the
 * matching adapter item's text.
 */
package nz.co.brarora.appcommons.ui.dashboardredesign

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.google.android.material.textfield.TextInputLayout
import res.R

class DrdDropdownMenu<E> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface DropdownListener<E>

    private val autoCompleteView: AutoCompleteTextView
    private val inputLayout: TextInputLayout
    /**
     * Int.MIN_VALUE means nothing has been chosen; getSelectedPosition returns it until a click or
     * a call to setSelectedPosition.
     */
    private var selectedPosition: Int = Int.MIN_VALUE
    private val focusTarget: FrameLayout

    init {
        inflate(context, R.layout.drd_dropdown_menu, this)
        autoCompleteView = this.findViewById(R.id.auto_complete_view)
        inputLayout = this.findViewById(R.id.layout_input)
        focusTarget = this.findViewById(R.id.dummy)

        autoCompleteView.setDropDownBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.drd_bg_dropdown_menu))
        autoCompleteView.background = ContextCompat.getDrawable(context, R.drawable.drd_bg_dropdown_view)

        // Stops the keyboard from opening when the field gains focus, so the field acts as a
        // picker.
        autoCompleteView.showSoftInputOnFocus = false

        autoCompleteView.setOnItemClickListener { parent, view, position, id ->
            handleItemSelected(parent, view, position, id)
        }

        autoCompleteView.setOnDismissListener {
            handleDismiss()
        }
    }

    private fun handleDismiss() {
        // Moving focus elsewhere clears the field's focused state once the list closes.
        focusTarget.requestFocus()
    }

    private fun handleItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if (selectedPosition != position) {
            selectedPosition = position
        }
    }

    fun setSelectedPosition(position: Int) {
        // Negative positions are ignored. Without an adapter only the position is kept; with one,
        // it must hold that index. Passing false sets the text without filtering the list.
        if(position >= 0) {
            this.selectedPosition = position
            autoCompleteView.adapter?.let { autoCompleteView.setText(it.getItem(position).toString(), false) }
        }
    }

    fun setOnItemClickListener(listener: DropdownListener<E>) {

    }

    fun setHint(hint: String) {
        inputLayout.hint = hint
    }

    /**
     * Returns the last position from either a click or setSelectedPosition, without checking it
     * against the adapter.
     */
    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun getListener(): DropdownListener<E>? {
        return null
    }

    fun setListener(listener: DrdDropdownMenu.DropdownListener<E>?) {

    }
}
