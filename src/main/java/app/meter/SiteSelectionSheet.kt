/*
 * Bottom sheet that lists sites so the user can pick one. showSiteSheet builds it with the
 * application context, gives the callback and the list to the adapter, and then shows it. A tap
 * runs the callback with the position and site, then dismisses the sheet.
 */
package app.meter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.popup.ActionBottomSheet

class SiteSelectionSheet : ActionBottomSheet {
    constructor() : super()
    constructor(context: Context) : super(
        context,
        R.string.title_select_site,
        R.string.button_confirm
    )

    private lateinit var recyclerView: RecyclerView
    private var sites: List<SiteViewModel>? = null
    private val siteAdapter: SiteAdapter = SiteAdapter()

    private var siteSelectedListener: ((Int, SiteViewModel) -> Unit)? = null

    companion object {
        fun showSiteSheet(
            activity: FragmentActivity,
            sites: List<SiteViewModel>,
            onItemClickListener: (Int, SiteViewModel) -> Unit
        ): SiteSelectionSheet {
            // The listener and sites reach the adapter before show, so the list already has its
            // data when it is attached.
            return SiteSelectionSheet(activity.applicationContext).apply {
                setSiteSelectedListener(onItemClickListener)
                setSites(sites)
                show(activity.supportFragmentManager, "bottom_sheet")
            }
        }
    }

    private fun setSites(sites: List<SiteViewModel>) {
        this.sites = sites
        siteAdapter.updateSites(sites)
    }

    private fun setSiteSelectedListener(listener: (Int, SiteViewModel) -> Unit) {
        siteSelectedListener = listener
        // Wraps the caller's callback so that each pick also closes the sheet.
        siteAdapter.setItemClickListener { position, site ->
            listener.invoke(position, site)
            dismiss()
        }
    }

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        val containerView = inflater.inflate(R.layout.widget_site_selection, container)
        recyclerView = containerView.findViewById(R.id.site_list_view)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // Vertical list with a divider line between rows.
        recyclerView.addItemDecoration(DividerItemDecoration(context, RecyclerView.VERTICAL))
        recyclerView.adapter = siteAdapter
    }

    /**
     * Adds the sheet only when isAdded is false and no fragment with this tag exists, so repeated
     * calls with the same tag do not stack sheets.
     */
    override fun show(fm: FragmentManager, tag: String?) {
        if (!isAdded && fm.findFragmentByTag(tag) == null) {
            fm.beginTransaction().apply {
                // Flushes transactions already queued on fm before adding this sheet.
                fm.executePendingTransactions()
                add(this@SiteSelectionSheet, tag)
                // Commits even if the activity state was already saved, a case in which commit
                // would throw.
                commitAllowingStateLoss()
            }
        }
    }
}
