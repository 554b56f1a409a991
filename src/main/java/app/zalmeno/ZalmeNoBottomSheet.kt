/*
 * Presents a bottom sheet that lists sites, passes the picked site to a callback and then closes.
 * show builds the sheet and stores the title and action text resource ids in its arguments. It
 * also fills the adapter with the sites and the selection before displaying the sheet.
 * onViewCreated later attaches that same adapter to the list and reads the ids back into the title
 * and action text.
 */
package app.zalmeno

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import nz.co.sydedex.feature.account.zalmeno.Site
import app.popup.ActionBottomSheet
import resources.R

class ZalmeNoBottomSheet : ActionBottomSheet() {

    private lateinit var recyclerView: RecyclerView
    /**
     * Created together with the sheet so that show can fill it before the view exists, and
     * onViewCreated then attaches it.
     */
    private var adapter: SiteAdapter = SiteAdapter()

    companion object {

        fun show(
            activity: FragmentActivity,
            billingAccountSites: List<Site>,
            selectedBillingAccountSite: Site,
            titleResId: Int,
            actionResId: Int = R.string.site_dialog_action,
            onItemClickListener: (Site) -> Unit
        ) {
            // Only the two resource ids go into the Bundle, while the sites and the listener are
            // held by the adapter instance.
            ZalmeNoBottomSheet().also {
                it.arguments = Bundle().apply {
                    putInt("site_dialog_title_key", titleResId)
                    putInt("site_dialog_action_key", actionResId)
                }
                it.applyItemClickListener(onItemClickListener)
                it.applySites(billingAccountSites, selectedBillingAccountSite)
                it.show(activity.supportFragmentManager, "bottom_sheet")
            }
        }
    }

    override fun inflateContent(
        inflater: LayoutInflater,
        container: ViewGroup
    ) {
        inflater.inflate(R.layout.bottomsheet_sites, container)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        recyclerView = view.findViewById(R.id.rv_sites)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        recyclerView.adapter = adapter

        // Reads back the ids stored by show, and getInt returns 0 for a missing key.
        arguments?.let {
            setTitleResId(it.getInt("site_dialog_title_key"))
            setActionTextResId(it.getInt("site_dialog_action_key"))
        }
    }

    private fun applySites(
        billingAccountSites: List<Site>,
        selectedBillingAccountSite: Site
    ) {
        adapter.setSites(billingAccountSites)
        adapter.setSelectedSite(selectedBillingAccountSite)
    }

    private fun applyItemClickListener(onItemClickListener: (Site) -> Unit) {
        adapter.setOnItemClickListener { site ->
            onItemClickListener.invoke(site)
            // Dismisses after the caller's callback has run, so each tap both reports the site and
            // closes the sheet.
            this.dismiss()
        }
    }
}
