/*
 * Builds the app's dialogs and popups from layout resources and connects their buttons to
 * caller-supplied callback interfaces. Each builder creates a Dialog, requests no title before
 * setting content, fills and wires the views, shows the dialog, and then passes it to
 * setDialogWindow for dim, size, animation and status bar colour. The companion keeps two pieces
 * of shared state. One is a single tracked loading dialog, so show and hide calls made from
 * different places reach the same instance. The other is the country-code adapter, so the search
 * filter can update the list that dialogCountry built. Several paths cast the context to Activity,
 * and layout direction follows a stored "language_code" preference.
 */
package com.torsavik.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennonex.commonclassutil.ToastUtil
import com.torsavik.R
import com.torsavik.adapter.CountryCodeAdapter
import com.torsavik.app.uae.image.TakePictureUtils
import com.torsavik.interfaces.CountryCodeSelectionInterface
import com.torsavik.interfaces.OnAddData
import com.torsavik.interfaces.OnOkCancelInterface
import com.torsavik.interfaces.OnOkInterface
import com.torsavik.model.PhoneModel
import java.util.ArrayList

/**
 * Every member lives in the companion object, so callers use DialogUtil.method() without creating
 * an instance.
 */
class DialogUtil {

    companion object {

        /**
         * Holds at most one loading dialog at a time. showDialogLoading replaces it, and both
         * hideDialogLoading overloads clear it. Because it is static, it keeps the dialog and its
         * context reachable until one of them is called.
         */
        private var loadingDialog: Dialog? = null

        //show dialog loading
        fun showDialogLoading(mContext: Context): Dialog {

            // Dismisses and forgets any earlier loading dialog first, so repeated calls do not
            // stack spinners or leave one that hideDialogLoading() can no longer reach.
            hideDialogLoading()

            loadingDialog = Dialog(mContext, R.style.DialogCustomTheme)
            // requestFeature has to run before setContentView; Android rejects it once content has
            // been added.
            loadingDialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            loadingDialog!!.setContentView(R.layout.dialog_loading)
            loadingDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // With neither back nor an outside tap able to close it, only a hideDialogLoading call
            // removes this dialog.
            loadingDialog!!.setCancelable(false)
            loadingDialog!!.setCanceledOnTouchOutside(false)
            try {
                // A non-Activity context makes the cast throw, and the catch below swallows it.
                // The dialog is then still configured, stored and returned, but never shown. The
                // isFinishing check avoids adding a window to an Activity that is closing.
                if (!(mContext as Activity).isFinishing) {
                    loadingDialog!!.show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Runs after show. isAnim is false, so window animations are left as the theme sets
            // them. Not full screen gives full width, wrapped height and a transparent background,
            // and the next line centres it.
            setDialogWindow(mContext,loadingDialog!!, false, 0, false)
            loadingDialog!!.window?.setGravity(Gravity.CENTER)

            // Returned so a caller can later pass this exact instance to
            // hideDialogLoading(Dialog).
            return loadingDialog!!
        }

        /**
         * Replaces the window background with the platform's transparent colour, so only the
         * layout's own views are drawn.
         */
        private fun setTransparentBackground(dialog: Dialog) {
            val window = dialog.window
            window?.setBackgroundDrawableResource(android.R.color.transparent)
        }

        //hide dialog loading
        fun hideDialogLoading() {
            // The null check makes a second call a no-op instead of dismissing twice.
            if (loadingDialog != null) {
                loadingDialog?.dismiss()
                loadingDialog = null
            }
        }

        /**
         * Dismisses whatever dialog is passed in. It clears the shared field only when that dialog
         * is the same instance (===). Example: A is shown, then B is shown (which dismisses A);
         * calling hideDialogLoading(A) leaves B tracked.
         */
        fun hideDialogLoading(loadingDialog: Dialog?) {
            if (loadingDialog != null)
                loadingDialog.dismiss()
            // this.loadingDialog is the companion field; the bare name refers to the parameter
            // that shadows it.
            if (loadingDialog != null && loadingDialog === this.loadingDialog)
                this.loadingDialog = null
        }

        /**
         * Accepts any dialog. The shared loading field is touched only if the argument is the
         * tracked loading dialog.
         */
        fun hideDialog(dialog: Dialog) = hideDialogLoading(dialog)

        //dialog with ok cancel
        fun dialogOkCancel(
            mContext: Context,
            title: String? = null,
            message: String,
            subMessage: String? = null,
            onOkCancelInterface: OnOkCancelInterface,
            positiveText: String? = null,
            negativeText: String? = null
        ) {

            val dialog = Dialog(mContext)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_ok_cancel)
            // Only some builders apply the language-based RTL/LTR direction; dialogOk, for
            // instance, does not.
            setLayoutDirection(dialog, mContext)

            dialog.findViewById<TextView>(R.id.tv_msg).text = message
            // The title starts hidden and is shown only for a non-null value, so an empty string
            // still displays an empty title row.
            dialog.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            if (title != null) {
                dialog.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                dialog.findViewById<TextView>(R.id.tv_title).text = title
            }
            // A null label keeps the button text defined in the layout.
            if (positiveText != null) {
                dialog.findViewById<TextView>(R.id.tv_ok).text = positiveText
            }
            if (negativeText != null) {
                dialog.findViewById<TextView>(R.id.tv_cancel).text = negativeText
            }

            dialog.findViewById<TextView>(R.id.tv_sub_msg).visibility = View.GONE
            if (subMessage != null) {
                dialog.findViewById<TextView>(R.id.tv_sub_msg).text = subMessage
                dialog.findViewById<TextView>(R.id.tv_sub_msg).visibility = View.VISIBLE
            }

            // The dialog is dismissed before the callback runs, so the callback executes with this
            // dialog already on its way out.
            dialog.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                dialog.dismiss()
                onOkCancelInterface.onOkClick()
            }

            dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                dialog.dismiss()
                onOkCancelInterface.onCancelClick()
            }

            // Cancelability stays at the Dialog default, so a back press closes the dialog without
            // calling either callback.
            dialog.show()
            // isAnim is true with animation 0, which sets windowAnimations to 0 and so applies no
            // custom animation resource.
            setDialogWindow(mContext,dialog, true, 0, false)
        }

        //dialog with ok
        fun dialogOk(
            mContext: Context,
            title: String? = null,
            message: String,
            subMessage: String? = null,
            onOkInterface: OnOkInterface? = null,
            positiveText: String? = null,
            isCancellable: Boolean = true
        ) {

            val dialog = Dialog(mContext)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_ok)

            dialog.findViewById<TextView>(R.id.tv_msg).text = message
            // Unlike dialogOkCancel, an empty title is also hidden here. Setting the text
            // afterwards is harmless, since null shows nothing.
            if (title.isNullOrEmpty())dialog.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            dialog.findViewById<TextView>(R.id.tv_title).text = title
            if (positiveText != null) {
                dialog.findViewById<TextView>(R.id.tv_ok).text = positiveText
            }

            dialog.findViewById<TextView>(R.id.tv_sub_msg).visibility = View.GONE
            if (subMessage != null) {
                dialog.findViewById<TextView>(R.id.tv_sub_msg).text = subMessage
                dialog.findViewById<TextView>(R.id.tv_sub_msg).visibility = View.VISIBLE
            }

            dialog.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                dialog.dismiss()
                // The callback is optional; when it is null, OK only closes the dialog.
                if (onOkInterface != null)
                    onOkInterface.onOkClick()
            }

            // When isCancellable is false, back and outside taps do nothing and only OK closes the
            // dialog. A cancel never calls onOkClick.
            dialog.setCancelable(isCancellable)
            dialog.setCanceledOnTouchOutside(isCancellable)

            dialog.show()
            setDialogWindow(mContext,dialog, true, 0, false)
        }

        /**
         * dialog for Booking Details
         */
        //dialog with ok
        fun dialogOkBooking(
            mContext: Context,
            title: String? = null,
            message: String,
            onOkInterface: OnOkInterface? = null,
            positiveText: String? = null,
            isCancellable: Boolean = true
        ) {

            // Works the same way as dialogOk, but uses a different layout and has no sub-message
            // row.
            val dialog = Dialog(mContext)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_ok_booking)

            dialog.findViewById<TextView>(R.id.tv_msg).text = message
            if (title.isNullOrEmpty())dialog.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            dialog.findViewById<TextView>(R.id.tv_title).text = title
            if (positiveText != null) {
                dialog.findViewById<TextView>(R.id.tv_ok).text = positiveText
            }

            dialog.findViewById<TextView>(R.id.tv_ok).setOnClickListener {
                dialog.dismiss()
                if (onOkInterface != null)
                    onOkInterface.onOkClick()
            }

            dialog.setCancelable(isCancellable)
            dialog.setCanceledOnTouchOutside(isCancellable)

            dialog.show()
            setDialogWindow(mContext,dialog, true, 0, false)
        }

        fun dialogAddInstruction(mContext: Context, instruction : String?, onAddData: OnAddData) {

            val dialog = Dialog(mContext)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_add_instruction)

            // A non-empty existing instruction relabels the button "update"; null or empty keeps
            // the layout's add label.
            if (!instruction.isNullOrEmpty())
                dialog.findViewById<Button>(R.id.btn_add).setText(mContext.getString(R.string.update))

            // Pre-fills the field. A null instruction leaves it empty.
            dialog.findViewById<EditText>(R.id.et_description).setText(instruction)

            dialog.findViewById<Button>(R.id.btn_add).setOnClickListener {

                // The text is trimmed before the check, so an input of "   " becomes "" and shows
                // the toast while the dialog stays open.
                val description = dialog.findViewById<EditText>(R.id.et_description).text.toString().trim()
                if (description.isNotEmpty()) {
                    // The callback gets the trimmed text, and the dialog closes only after a
                    // non-empty entry.
                    onAddData.onAdd(description)
                    dialog.dismiss()
                } else {
                    ToastUtil.showLongToast(mContext, mContext.getString(R.string.empty_instruction))
                }
            }

            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
            setDialogWindow(mContext,dialog, true, 0, false)
        }

        fun dialogFinishBooking(mContext: Context, onOkInterface: OnOkInterface?): Dialog {

            val dialog = Dialog(mContext)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_finish_booking)

            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }

            // Here the callback runs before dismissal, the reverse of the OK dialogs. The dialog
            // is returned so the caller can close it as well.
            dialog.findViewById<Button>(R.id.btn_finish_booking).setOnClickListener {
                if (onOkInterface != null) {
                    onOkInterface.onOkClick()
                }
                dialog.dismiss()
            }

            dialog.show()
            setDialogWindow(mContext,dialog, true, 0, false)

            return dialog
        }

        fun dialogAddTip(mContext: Context, onAddData: OnAddData) {

            val dialog = Dialog(mContext)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_custom_tip)


            dialog.findViewById<TextView>(R.id.btn_apply).setOnClickListener {

                // The amount is passed on as trimmed text. No numeric parsing or range check
                // happens here, so any non-empty input is accepted.
                val stTip = dialog.findViewById<EditText>(R.id.et_amount).text.toString().trim()
                if (stTip.isNotEmpty()) {
                    onAddData.onAdd(stTip)
                    dialog.dismiss()
                } else {
                    ToastUtil.showLongToast(mContext, mContext.getString(R.string.empty_amount))
                }

            }

            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }

            dialog.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
            setDialogWindow(mContext,dialog, true, 0, false)

        }

        /**
         * Only the close button is wired. The caller receives the shown dialog and must find and
         * wire the remaining views itself.
         */
        fun dialogOTP(mContext: Context): Dialog {

            val dialog = Dialog(mContext)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_otp)
            setLayoutDirection(dialog, mContext)

            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
            setDialogWindow(mContext,dialog, true, 0, false)

            return dialog
        }

        fun dialogTransactionOptionMenu(mContext: Context): PopupWindow {
            // Inflating with a null parent means the root's layout parameters are not applied. The
            // popup's size comes from the WRAP_CONTENT values given to PopupWindow.
            val popupView = LayoutInflater.from(mContext)
                .inflate(R.layout.dialog_transaction_option_menu, null)
            val popupWindow = PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            popupWindow.elevation = 10.0f // elevation
            // An outside tap closes the popup, and being focusable lets it take key events,
            // including back. The popup is returned unshown; the caller positions and shows it.
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            return popupWindow
        }

        //dialog pick image
        fun dialogPickImage(mContext: Context, imageName: String, isVideo : Boolean = false) {
            // This theme is specific to the photo picker. The dialog is later pinned to the bottom
            // of the screen.
            val dialog = Dialog(mContext, R.style.DialogThemePhoto)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_image)

            // The video row and its divider appear only when isVideo is true.
            if (isVideo){
                dialog.findViewById<TextView>(R.id.tvVideo).visibility = View.VISIBLE
                dialog.findViewById<View>(R.id.view_video).visibility = View.VISIBLE
            }
            else{
                dialog.findViewById<TextView>(R.id.tvVideo).visibility = View.GONE
                dialog.findViewById<View>(R.id.view_video).visibility = View.GONE
            }

            dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
            // The context is cast to Activity only when an option is tapped, so a non-Activity
            // context fails at that point rather than when the dialog is built. imageName is used
            // only by the camera option.
            dialog.findViewById<TextView>(R.id.tvCamera).setOnClickListener {
                dialog.dismiss()
                TakePictureUtils.takePicture(mContext as Activity, imageName)
            }

            dialog.findViewById<TextView>(R.id.tvGallery).setOnClickListener {
                dialog.dismiss()
                TakePictureUtils.openGallery(mContext as Activity)
            }

            dialog.findViewById<TextView>(R.id.tvVideo).setOnClickListener {
                dialog.dismiss()
                TakePictureUtils.openGalleryVideo(mContext as Activity)
            }

            dialog.show()

            setDialogWindow(mContext, dialog, false, 0, false)
            // Set after setDialogWindow so the bottom placement is the final gravity.
            dialog.window?.setGravity(Gravity.BOTTOM)

            // This flag tells the window to draw its own system bar backgrounds, using the
            // statusBarColor set in setDialogWindow.
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        }

        /**
         * Differs from dialogPickImage in two ways: the gallery allows picking several images, and
         * the video row keeps whatever visibility the layout gives it.
         */
        fun dialogPickImages(mContext: Context, imageName: String) {
            val dialog = Dialog(mContext, R.style.DialogThemePhoto)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_image)

            dialog.findViewById<TextView>(R.id.tvCancel).setOnClickListener { dialog.dismiss() }
            dialog.findViewById<TextView>(R.id.tvCamera).setOnClickListener {
                dialog.dismiss()

                TakePictureUtils.takePicture(mContext as Activity, imageName)
            }

            dialog.findViewById<TextView>(R.id.tvGallery).setOnClickListener {
                dialog.dismiss()
                TakePictureUtils.openGalleryForMultipleImages(mContext as Activity)
            }

            dialog.findViewById<TextView>(R.id.tvVideo).setOnClickListener {
                dialog.dismiss()
                TakePictureUtils.openGalleryVideo(mContext as Activity)
            }

            dialog.show()

            setDialogWindow(mContext, dialog, false, 0, false)
            dialog.window?.setGravity(Gravity.BOTTOM)

            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        }

        //dialog select country code
        fun dialogCountry(mContext: Context, arlPhone: ArrayList<PhoneModel>?, countryCodeSelectionInterface: CountryCodeSelectionInterface) {
            val dialog = Dialog(mContext, R.style.DialogTheme)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_country)
            setLayoutDirection(dialog, mContext)
            // Hides the notification area of the shared toolbar layout; INVISIBLE keeps its space.
            dialog.findViewById<ConstraintLayout>(R.id.fl_notification).visibility = View.INVISIBLE
            // The back arrow is mirrored for "ar" to match the RTL direction set just above.
            if (PreferencesManager.getStringPreferences(mContext, "language_code") == "ar")
                dialog.findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_arrow_right)
            else
                dialog.findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.back_arrow)
            dialog.findViewById<TextView>(R.id.tv_toolbar_title).text = mContext.getString(R.string.select_country)

            dialog.findViewById<ImageView>(R.id.iv_back).setOnClickListener{
                dialog.dismiss()
            }

            // The list is sorted and the adapter created before the search watcher is attached, so
            // filtering always has an adapter to update.
            setCountryAdapter(dialog.findViewById<RecyclerView>(R.id.rv_country), dialog, arlPhone, mContext, countryCodeSelectionInterface)
            dialog.findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable) {

                    val text = s.toString()
                    // Each edit filters the full arlPhone, not the previous result, so deleting
                    // characters brings earlier matches back.
                    filterCountryData(text, mContext, arlPhone, dialog)
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })

            // This cast is not guarded, so a non-Activity context throws here. When the Activity
            // is finishing, the dialog is not shown, but its window is still configured.
            if (!(mContext as Activity).isFinishing) {
                dialog.show()
            }
            // This is the only full-screen builder: both dimensions MATCH_PARENT, bottom gravity,
            // and the DialogAnimation style.
            setDialogWindow(mContext,dialog, true, R.style.DialogAnimation, true)

        }

        /**
         * Points to the adapter built by the most recent dialogCountry call. It is null until
         * then, and filterCountryData's safe call makes filtering a no-op in that case.
         */
        private var countryCodeAdapter: CountryCodeAdapter? = null
        private fun setCountryAdapter(
            rvCountry: RecyclerView?,
            dialog: Dialog,
            arlPhone: ArrayList<PhoneModel>?,
            mContext: Context,
            countryCodeSelectionInterface: CountryCodeSelectionInterface
        ) {

            // Sorts the caller's list in place by name, ignoring case. For example, "iceland"
            // comes before "India" because 'c' < 'n'. A null list or a null name throws.
            arlPhone!!.sortWith { o1, o2 ->
                o1?.name!!.compareTo(o2?.name!!, ignoreCase = true)
            }

            rvCountry!!.layoutManager = LinearLayoutManager(mContext)
            countryCodeAdapter =
                CountryCodeAdapter(mContext, arlPhone, object : CountryCodeSelectionInterface {
                    override fun onCountrySelect(phoneModel: PhoneModel) {

                        // The caller is notified first; then the keyboard opened by the search
                        // field is hidden, and the picker closes.
                        countryCodeSelectionInterface.onCountrySelect(phoneModel)
                        CommonUtil.hideSoftKeyboard(mContext as Activity)
                        dialog.dismiss()
                    }
                })

            rvCountry.adapter = countryCodeAdapter
        }

        /**
         * Keeps an item if its code or name contains the text (case-insensitive, using the app
         * locale), or if its dial code contains the text exactly as typed. Empty text matches
         * every item. Because || short-circuits, a null dialCode throws only when the code did not
         * already match.
         */
        fun filterCountryData(text: String, mContext: Context, arlPhone: ArrayList<PhoneModel>?, dialog: Dialog) {

            val newArlPhone = ArrayList<PhoneModel>()
            val locale = CommonUtil.getLocale(mContext)
            // A null list, or a null code or name on any item that is checked, throws a
            // NullPointerException.
            for (item in arlPhone!!) {
                if (item.code!!.lowercase(locale).contains(text.lowercase(locale)) || item.dialCode!!.contains(text) || item.name!!.lowercase(
                        locale
                    ).contains(text.lowercase(locale))
                ) {
                    newArlPhone.add(item)
                }
            }

            // With no matches the list is hidden entirely. It reappears as soon as a later search
            // finds something.
            if (newArlPhone.size == 0)
                dialog.findViewById<RecyclerView>(R.id.rv_country).visibility = View.GONE
            else
                dialog.findViewById<RecyclerView>(R.id.rv_country).visibility = View.VISIBLE
            countryCodeAdapter?.filterList(newArlPhone)
        }

        fun dialogGuestUser(mContext: Context): Dialog {

            val dialog = Dialog(mContext)
            dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_user_information)
            setLayoutDirection(dialog, mContext)

            dialog.findViewById<ImageView>(R.id.iv_close).setOnClickListener {
                dialog.dismiss()
            }

            dialog.show()
            setDialogWindow(mContext,dialog, true, 0, false)

            return dialog
        }

        /**
         * The member extension below compiles to a JVM method also named dimBehind taking a
         * PopupWindow. This name gives the wrapper a distinct JVM signature, and Java callers see
         * it as dimBehindOf.
         */
        @JvmName("dimBehindOf")
        fun dimBehind(popupWindow: PopupWindow) = popupWindow.dimBehind()

        //dim the screen behind a popup
        fun PopupWindow.dimBehind() {
            val container = contentView.rootView
            val context = contentView.context
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val p = container.layoutParams as WindowManager.LayoutParams?
            if (p != null) {
                p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
                // A 0.3 dim is lighter than the 0.7 that setDialogWindow uses for dialogs.
                p.dimAmount = 0.3f
            }
            wm.updateViewLayout(container, p)
        }

        /**
         * Builders call this after show(). With isAnim true, dialogAnimation is the animation
         * style, and 0 means none. With isAnim false, the theme's animations are kept.
         */
        fun setDialogWindow(mContext: Context, dialog: Dialog, isAnim: Boolean, dialogAnimation: Int, isFullScreen: Boolean) {
            dialog.window!!.apply {
                setDimAmount(0.7f)
                if (isAnim) attributes.windowAnimations = dialogAnimation

                //for full screen dialog
                if (isFullScreen) {
                    // Full screen keeps the theme's background. The windowed branch makes the
                    // background transparent, so only the layout's own drawables are visible
                    // around its content.
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
                    setGravity(Gravity.BOTTOM)
                } else {
                    setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                    setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
                statusBarColor = ContextCompat.getColor(mContext, R.color.colorPrimary)

            }
        }

        /**
         * Any value other than "ar", including a missing preference, gives LTR. Setting the
         * direction on the decor view lets every child view inherit it.
         */
        private fun setLayoutDirection(dialog: Dialog, mContext: Context) {
            if (PreferencesManager.getStringPreferences(mContext, "language_code") == "ar")
                dialog.window?.decorView?.setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
            else
                dialog.window?.decorView?.setLayoutDirection(View.LAYOUT_DIRECTION_LTR)
        }
    }
}
