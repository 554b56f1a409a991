/*
 * Fills a ViewPager with one inflated page per WhatsNew item. Each page gets an image sized by
 * PromoImageSizes, the item's title and description, an optional action, and a picture loaded by
 * Glide. instantiateItem inflates, attaches and binds a page, and returns the view itself as the
 * page key. isViewFromObject compares against that key and destroyItem removes it. Action taps go
 * to a PromoClickListener held only through a WeakReference.
 */
package app.whatsnew2

import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.util.systemDpToPx
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import nz.co.brarora.newfeatures.whatsnew.domain.model.WhatsNew
import com.bumptech.glide.request.RequestOptions
import whatsnew.presentation.R
import java.lang.ref.WeakReference

class WhatsNewPagerAdapter(private val items: List<WhatsNew>, private val listenerWR: WeakReference<PromoClickListener>) : PagerAdapter() {

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return `object` == view
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With a null parent, the root's layout_ attributes are ignored, so addView applies the
        // container's default layout params.
        val adapterLayout = LayoutInflater.from(container.context).inflate(R.layout.whats_new_page, null)
        container.addView(adapterLayout)
        bindPage(adapterLayout, position)
        return adapterLayout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    private fun bindPage(adapterLayout: View, position: Int) {

        // A position outside the list leaves the page unbound.
        if (items.size <= position || position < 0) {
            return
        }

        val promoImage = adapterLayout.findViewById(R.id.promo_image) as ImageView
        // This expects the inflated view's context to be a ContextThemeWrapper whose base context
        // is an AppCompatActivity, otherwise a cast throws ClassCastException.
        val activity = (adapterLayout.context as ContextThemeWrapper).getBaseContext() as AppCompatActivity
        promoImage.getLayoutParams().height = PromoImageSizes.getImageHeight(activity)
        promoImage.getLayoutParams().width = PromoImageSizes.getContentWidth(activity)

        val promoTitle = adapterLayout.findViewById(R.id.promo_title) as TextView
        val promoDescription = adapterLayout.findViewById(R.id.promo_description) as TextView
        val promoAction = adapterLayout.findViewById(R.id.promo_action) as TextView

        val item = items[position]
        promoTitle.setText(item.title)
        promoDescription.setText(item.description)

        // The action appears only when a URL exists, and its label falls back to the default
        // string when it is empty. INVISIBLE, unlike GONE, keeps the action's space in the layout.
        if (!TextUtils.isEmpty(item.actionUrl)) {
            if (!TextUtils.isEmpty(item.actionLabel)) {
                promoAction.setText(item.actionLabel)
            } else {
                promoAction.setText(R.string.whats_new_default_action)
            }
            promoAction.setOnClickListener({ openActionUrl(item, it) })
            promoAction.visibility = View.VISIBLE
        } else {
            promoAction.visibility = View.INVISIBLE
        }

        // Applies CenterCrop first, then rounds the corners by 10 dp converted to pixels.
        val options = RequestOptions().transform(CenterCrop(), RoundedCorners(10.systemDpToPx()))

        Glide.with(adapterLayout.context).load(item.imageUrl).fitCenter().apply(options).into(promoImage)

    }

    private fun openActionUrl(item: WhatsNew, v: View?) {
        val listener = listenerWR.get()
        // The !! holds because bindPage attaches this handler only when actionUrl is non-empty. If
        // the listener has been collected, the tap does nothing.
        listener?.openUrl(item.actionUrl!!)
    }

    interface PromoClickListener {
        fun openUrl(actionUrl: String)
    }

    companion object {

        private val TAG = WhatsNewPagerAdapter::class.java!!.getSimpleName()
    }
}
