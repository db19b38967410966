// Stand-in for the OtpView library (in.aabhasjindal.otptextview): one numeric input of 4 digits instead of 4 boxes.
package `in`.aabhasjindal.otptextview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout

interface OTPListener {
    fun onInteractionListener()
    fun onOTPComplete(otp: String)
}

class OtpTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * The length is fixed at 4 here and the attributes are never read, while the library takes the
     * digit count from the layout.
     */
    private val length = 4
    private val input = EditText(context)

    var otpListener: OTPListener? = null

    val otp: String?
        get() = input.text?.toString()

    init {
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.filters = arrayOf(InputFilter.LengthFilter(length))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                otpListener?.onInteractionListener()
                if (s?.length == length) otpListener?.onOTPComplete(s.toString())
            }
        })
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    @JvmName("assignOtpListener")
    fun setOtpListener(listener: OTPListener?) {
        otpListener = listener
    }

    fun setOTP(otp: String) {
        input.setText(otp)
    }
}
