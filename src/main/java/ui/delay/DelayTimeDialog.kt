/*
 * Shows a full-width, untitled dialog that edits the send delay kept by PrefsHelper. onCreate sets
 * the content view first, then setupWindow styles the window and calls setupDelayField, whose
 * findViewById calls work only after the content view is set. Save stores the trimmed text and
 * calls the listener before dismissing, while cancel dismisses without calling it.
 */
package ui.delay

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import app.util.AppUtils
import app.util.PrefsHelper
import app.util.UiUtils
import crazy.pradeep.multismssender.R

/**
 * Passing a null context throws at construction because of context!!.
 */
class DelayTimeDialog(context:Context?,private val listener:DelayTimeListener): Dialog(context!!), View.OnClickListener {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_input_delay_time)
        setupWindow()
    }

    private fun setupWindow() {
        if (window != null) {
            window!!.setBackgroundDrawable(
                ColorDrawable(
                    UiUtils.getColorCompat(
                        context,
                        android.R.color.transparent
                    )
                )
            )
            // Back presses and outside touches then leave the dialog open, so the two buttons are
            // the way to close it.
            setCancelable(false)
            val layoutParams = window!!.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window!!.attributes = layoutParams
        }
        setupDelayField()
    }

    private fun setupDelayField() {
        val delayTime=PrefsHelper.INSTANCE.getDelayTime(context)
        findViewById<EditText>(R.id.edDelayTime).setText(delayTime)
        // Throws if PrefsHelper returns null. For non-blank text, the cursor is placed at the end
        // of the saved value.
        if (delayTime!!.trim { it <= ' ' }.isNotEmpty()){
            findViewById<EditText>(R.id.edDelayTime).setSelection(delayTime.length)
        }
        findViewById<EditText>(R.id.edDelayTime).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any text that starts with "0" is cleared entirely, so typing "0" or pasting "05"
                // leaves the field empty. The nested setText fires this watcher again with empty
                // text, which does not match, so it does not loop.
                if (s.toString().startsWith("0")){
                    findViewById<EditText>(R.id.edDelayTime).setText("")
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<View>(R.id.btnCancelDelay).setOnClickListener(this@DelayTimeDialog)
        findViewById<View>(R.id.btnSaveDelay).setOnClickListener(this@DelayTimeDialog)
    }

    interface DelayTimeListener{
        fun onDelayTimeSaved()
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.btnCancelDelay->{
                dismiss()
            }
            R.id.btnSaveDelay->{
                // This trim removes every character whose code is at or below the space character,
                // not just spaces.
                val delayString=findViewById<EditText>(R.id.edDelayTime).text.toString().trim { it <= ' ' }
                if (delayString.isEmpty()){
                    AppUtils.showErrorToast(context,"Time required")
                    return
                }
                // The value is stored as text. It is non-empty here and, because of the watcher,
                // does not start with "0".
                PrefsHelper.INSTANCE.setDelayTime(context,delayString)
                listener.onDelayTimeSaved()
                dismiss()
            }
        }
    }

}
