/*
 * Activity listing several text sections in a vertical RecyclerView, with a close button. start
 * refuses an empty list and otherwise passes the items as a parcelable list extra under the key
 * items. onCreate reads that extra back and hands it to the adapter.
 */
package nz.co.brarora.appcommons.ui.infooverlay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.list.TextItem
import app.list.TextListAdapter
import app.ui.util.IntentExtras
import app.ui.util.StatusBarStyler

import res.R.id as ResId
import res.R.layout as ResLayout
class MultiSectionInfoOverlayActivity : AppCompatActivity() {
    private val closeButton: View by lazy { findViewById<View>(ResId.closeButton) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(ResId.recyclerView) }
    private val adapter = TextListAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ResLayout.activityMultiSectionInfoOverlay)
        with(StatusBarStyler) { lockPortrait() }

        // The layout manager and adapter are attached before the items are read, so setItems fills
        // a list that is already on screen.
        recyclerView.layoutManager = LinearLayoutManager(applicationContext)
        recyclerView.adapter = adapter

        val items = with(IntentExtras) { intent.getParcelableArrayListOrEmpty<TextItem>("items") }
        adapter.setItems(items)

        closeButton.setOnClickListener { finish() }
    }

    companion object {
        fun start(activity: Activity, items: ArrayList<TextItem>) {
            // An empty list logs an error and launches nothing, so this overlay is never opened
            // without sections.
            if (items.isEmpty()) {
                Log.e("javaClass", "MultiSectionInfoOverlayActivity received empty items list")
                return
            }
            val intent = Intent(activity, MultiSectionInfoOverlayActivity::class.java).apply {
                putParcelableArrayListExtra("items", items)
            }
            activity.startActivity(intent)
        }
    }
}
