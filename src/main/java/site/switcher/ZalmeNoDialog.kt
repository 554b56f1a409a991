/*
 * Shows the site switcher as a bottom sheet. show() builds the fragment and stores the title
 * resource in its arguments. It then loads the sites and the selection into the adapter and wires
 * the click listener, all before handing the fragment to the fragment manager. Later,
 * onViewCreated attaches that adapter to the list from the inflated content and sets the title.
 */
package site.switcher

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import alravo.R
import nz.co.sydedex.feature.account.zalmeno.Site

class ZalmeNoDialog : BaseBottomSheetFragment() {
    companion object {
        private const val DIALOG_TITLE_KEY = "site_dialog_title_key"

        private fun newInstance(): ZalmeNoDialog {
            return ZalmeNoDialog()
        }

        fun show(
            activity: FragmentActivity,
            billingAccountSites: List<Site>,
            selectedBillingAccountSite: Site,
            @StringRes title: Int,
            onItemClickListener: (Site) -> Unit
        ) {
            val dialog: ZalmeNoDialog = newInstance()
            val bundle = Bundle().apply {
                putInt(DIALOG_TITLE_KEY, title)
            }

            dialog.arguments = bundle
            dialog.setListener(onItemClickListener)
            dialog.updateAdapter(billingAccountSites, selectedBillingAccountSite)
            dialog.show(activity.supportFragmentManager, "bottom_sheet")
        }
    }

    private var adapter = SiteAdapter()
    private lateinit var recyclerView: RecyclerView


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
        recyclerView.adapter = adapter

        // Without arguments the method returns here and the title stays hidden. This runs after
        // onCreateView, so titleView is ready for setTitleResource.
        val dialogTitle = arguments?.getInt(DIALOG_TITLE_KEY) ?: return
        setTitleResource(dialogTitle)
    }

    private fun updateAdapter(billingAccountSites: List<Site>, selectedBillingAccountSite: Site) {
        // The sites are loaded before the selection is set, because setSelectedSite looks the site
        // up in the list the adapter already holds.
        adapter.setSites(billingAccountSites)
        adapter.setSelectedSite(selectedBillingAccountSite)
    }

    private fun setListener(listener: (Site) -> Unit) {
        adapter.setOnSiteClickListener {
            listener.invoke(it)
            // Each selection first notifies the caller and then closes the sheet.
            dismiss()
        }
    }

    override fun inflateContent(inflater: LayoutInflater, container: ViewGroup) {
        // With a non-null root, inflate attaches the layout to container. This layout supplies the
        // recyclerView id that onViewCreated finds.
        inflater.inflate(R.layout.site_switcher_content, container)
    }
}
