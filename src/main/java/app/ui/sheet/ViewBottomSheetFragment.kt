/*
 * Bottom sheet dialog fragment whose content comes from a layout resource or from a view built by
 * a subclass hook. The created view is then handed to a typed callback.
 */
package app.ui.sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Utility class for a bottom sheet with content given by a custom view.
 */
open class ViewBottomSheetFragment<T : View> private constructor(
    private val customView: T?,
    @LayoutRes private val layoutId: Int
) : BottomSheetDialogFragment() {

    /**
     * -1 marks that no layout resource was given.
     */
    constructor() : this(null, -1)

    constructor(@LayoutRes layoutId: Int) : this(null, layoutId)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Precedence runs from a supplied view, to the layout id, to createCustomView, and finally
        // to the dialog fragment's default view if createCustomView returns null.
        val view = when {
            customView != null -> customView
            layoutId != -1 -> inflater.inflate(layoutId, container, false)
            else -> createCustomView(inflater, container, savedInstanceState)
                    ?: super.onCreateView(inflater, container, savedInstanceState)
        }

        // Views inflated without a parent or built in code may lack layout params. The default
        // makes the sheet full width, with its height fitting the content.
        view?.apply {
            // if the view has no layout params, set the width to match_parent
            layoutParams = layoutParams ?: ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        return view ?: null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onCustomViewCreated(view as? T ?: return, savedInstanceState)
    }

    protected open fun createCustomView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return null
    }

    protected open fun onCustomViewCreated(view: T, savedInstanceState: Bundle?) {
    }

}
