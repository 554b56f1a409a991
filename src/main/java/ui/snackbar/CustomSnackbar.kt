/*
 * Shows a Material Snackbar whose visible content is a custom layout chosen by SnackbarType. That
 * layout is filled with a message, an icon and an action. The primary constructor inflates and
 * fills the layout in init. The secondary constructor then adds an image action, and the nested
 * builder picks a constructor from its type. Nothing is attached until show, which inserts the
 * custom view into the snackbar's own layout and displays it.
 */
package ui.snackbar

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import app.ui.util.systemDpToPx
import com.google.android.material.snackbar.Snackbar
import sh.R

class CustomSnackbar(private val activity: AppCompatActivity, view: View, type: SnackbarType,
                     message: String?, iconId: Int?,
                     actionText: String?, actionListener: View.OnClickListener?){

    /**
     * This is assigned by inflateLayout in init. Every setter looks up views in it, so
     * inflateLayout must run before them.
     */
    private lateinit var snackBarView: View

    private lateinit var snackBarType: SnackbarType
    /**
     * Created before init runs, because init styles its layout through view.
     */
    private val snackbar: Snackbar = Snackbar.make(view, String(), Snackbar.LENGTH_LONG)
    private var actionDrawableId: Int? = null
    /**
     * This delegates with IMAGE_BUTTON and a null action text, so init skips setActionText. The
     * body then runs after init, when the layout already exists, and applies the drawable.
     */
    constructor(activity: AppCompatActivity, view: View, message: String?, iconId: Int?, actionDrawable: Int?, actionListener: View.OnClickListener?)
    : this(activity,view, SnackbarType.IMAGE_BUTTON, message, iconId, null, actionListener) {
        actionDrawableId = actionDrawable
        this.setActionIcon(actionDrawable, actionListener)
    }

    private fun setActionIcon(drawableId: Int?, actionListener: View.OnClickListener?) {
        if(drawableId == null) return

        val imageButton: ImageButton = snackBarView.findViewById(R.id.b_action_icon)
        imageButton.setImageResource(drawableId)
        imageButton.visibility = View.VISIBLE

        actionListener?.let{
            imageButton.setOnClickListener(it)
        }
    }

    /**
     * Property initialisers declared above run first, so snackbar already exists here.
     */
    init{
        snackbar.view.setBackgroundColor(Color.TRANSPARENT) // hide the default snackbar background
        inflateLayout(type)
        setMessage(message)
        setIcon(iconId)
        setActionText(actionText, actionListener)

    }

    /**
     * Holds the arguments and picks a CustomSnackbar constructor in build. With the primary
     * constructor, the type defaults to TEXT_BUTTON.
     */
    data class CustomSnackbarBuilder(private val activity: AppCompatActivity, private val view: View,
                                     private var type:SnackbarType = SnackbarType.TEXT_BUTTON,
                                     private var message: String? = null, private var iconId: Int? = null,
                                     private var actionText: String? = null,
                                     private var actionListener: View.OnClickListener? = null) {

        private var actionDrawable: Int? = null

        /**
         * Sets the type to IMAGE_BUTTON and keeps actionDrawable, which only the IMAGE_BUTTON
         * branch of build passes on.
         */
        constructor(activity: AppCompatActivity, view: View, message: String? = null, iconId: Int? = null,
                actionDrawable: Int? = null, actionListener: View.OnClickListener? = null)
        : this(activity, view, SnackbarType.IMAGE_BUTTON, message, iconId, null, actionListener) {
            type = SnackbarType.IMAGE_BUTTON
            this.actionDrawable = actionDrawable
        }

        fun build(): CustomSnackbar {
            // IMAGE_BUTTON goes through the secondary constructor so the drawable is applied. Both
            // text types share the primary one and ignore actionDrawable.
            return when(type){
                SnackbarType.IMAGE_BUTTON -> CustomSnackbar(activity, view, message, iconId, actionDrawable, actionListener)
                SnackbarType.TEXT_BUTTON -> CustomSnackbar(activity, view, type, message, iconId, actionText, actionListener)
                SnackbarType.LONG_TEXT_BUTTON -> CustomSnackbar(activity, view, type, message, iconId, actionText, actionListener)
            }
        }

        /**
         * Either argument can be omitted to fall back to the app's default icon or default message
         * string. It returns this for chaining.
         */
        fun setIconMessage(@DrawableRes resId: Int = R.drawable.ic_snackbar_default, message: String = activity.resources.getString(R.string.snackbar_default_message))
        :CustomSnackbarBuilder{
            this.iconId = resId
            this.message = message
            return this
        }
    }

    private fun setActionText(actionText: String?, actionListener: View.OnClickListener?) {

        // A null text leaves the action view exactly as inflated.
        if(actionText == null) return
        val buttonText: AppCompatButton = snackBarView.findViewById(R.id.b_action_icon)
        buttonText.text = actionText
        buttonText.visibility = View.VISIBLE
        actionListener?.let {
            buttonText.setOnClickListener(it)
        }
    }

    private fun setIcon(resId: Int?) {
        if(resId == null) return
        val imageView:ImageView = snackBarView.findViewById(R.id.iv_icon)
        imageView.setImageResource(resId)
        imageView.visibility = View.VISIBLE
    }

    private fun inflateLayout(type: SnackbarType) {
        val layoutId = when(type){
            SnackbarType.TEXT_BUTTON -> R.layout.snackbar_button_text
            SnackbarType.IMAGE_BUTTON -> R.layout.custom_snackbar_image_button
            SnackbarType.LONG_TEXT_BUTTON -> R.layout.snackbar_wrapping_text

        }

        snackBarType = type
        // Inflated without a parent, the view has no layout params until show adds it to the
        // snackbar layout.
        snackBarView = activity.layoutInflater.inflate(layoutId, null)
    }

    private fun setMessage(message: String?) {
        if(message == null) return
        snackBarView.findViewById<TextView>(R.id.tv_snackbar_message).setText(message)
    }

    fun show(){
        val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
        // Index 0 puts the custom view ahead of the snackbar's existing children. addView also
        // gives the view the FrameLayout params that the margin code below casts to.
        snackbarLayout.addView(snackBarView, 0)

        // Only the wrapping-text layout gets an extra 8 dp bottom margin, converted to pixels by
        // systemDpToPx. This must come after addView, because the params exist only from then on.
        if(snackBarType == SnackbarType.LONG_TEXT_BUTTON){
            (snackBarView.layoutParams as FrameLayout.LayoutParams).bottomMargin += 8.systemDpToPx()
        }

        // The duration is the LENGTH_LONG given when the snackbar was made.
        snackbar.show()
    }

    companion object

}
