/*
 * Builder gathers the layout, theme, text resources, links and flags, and its show() constructs
 * the dialog and shows it at once. The init block inflates the layout and wires the two buttons.
 * linkify marks each link title in the message text, and a tap on a mark goes to openLink, which
 * either starts a view intent or hands the link to the caller's listener.
 */
package com.baidu.minivideo.privacy

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.baidu.minivideo.framework.R

/**
 * The first-run privacy prompt. Its layout (given by the caller) holds the views
 * privacy_dialog_title, privacy_dialog_message, privacy_dialog_agree and privacy_dialog_disagree.
 * Agreeing confirms the privacy policy through PrivacyManager; disagreeing closes the dialog and,
 * with exitProcess set, ends the process.
 */
class PrivacyDialog private constructor(private val builder: Builder) : Dialog(builder.context, builder.themeRes) {

    init {
        val view = LayoutInflater.from(context).inflate(builder.layoutRes, null)
        setContentView(view)
        // Back presses and outside taps cannot close the dialog, so it ends only through the agree
        // or disagree button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // The !! makes a layout without one of the four expected ids throw here, while the dialog
        // is being built.
        view.findViewById<TextView>(R.id.privacy_dialog_title)!!.setText(builder.titleRes)
        val message = view.findViewById<TextView>(R.id.privacy_dialog_message)!!
        // titleRes and messageRes stay 0 unless set on the builder, and resource id 0 makes
        // setText and getString throw, so both must be set before show().
        message.text = linkify(context.getString(builder.messageRes))
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans that
        // linkify sets.
        message.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<View>(R.id.privacy_dialog_agree)!!.setOnClickListener {
            dismiss()
            PrivacyManager.privacyConfirmed()
        }
        view.findViewById<View>(R.id.privacy_dialog_disagree)!!.setOnClickListener {
            dismiss()
            if (builder.exitProcess) {
                // Ends the current process only when setExitProcess(true) was called; otherwise
                // disagreeing just dismisses the dialog.
                Process.killProcess(Process.myPid())
            }
        }
    }

    /**
     * Each link title found in the message becomes a clickable span that opens its url.
     */
    private fun linkify(text: String): SpannableString {
        val spannable = SpannableString(text)
        for (link in builder.links) {
            var start = text.indexOf(link.title)
            while (start >= 0) {
                spannable.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openLink(link)
                    }
                }, start, start + link.title.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // The next search starts after the end of this match, so every non-overlapping
                // occurrence gets its own span: with title "Policy", the text "Policy and Policy"
                // gets spans 0 to 6 and 11 to 17.
                start = text.indexOf(link.title, start + link.title.length)
            }
        }
        return spannable
    }

    private fun openLink(link: Builder.Link) {
        // useInternalWebView defaults to true, so the listener is used only after
        // setUseInternalWebView(false) and a listener has been set.
        if (builder.useInternalWebView || builder.linkClickListener == null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link.url))
            // The dialog's context need not be an Activity, and starting an activity from any
            // other context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        } else {
            builder.linkClickListener?.onClick(link.title, link.url)
        }
    }

    class Builder(val context: Context, val layoutRes: Int, val themeRes: Int) {
        var titleRes = 0
        var messageRes = 0
        var showNextDialog = true
            private set
        var exitProcess = false
            private set
        var useInternalWebView = true
            private set
        var links: List<Link> = emptyList()
            private set
        var linkClickListener: OnLinkClickListener? = null

        fun setFirstDialogTitle(titleRes: Int): Builder {
            this.titleRes = titleRes
            return this
        }

        fun setFirstDialogMessage(messageRes: Int): Builder {
            this.messageRes = messageRes
            return this
        }

        fun setShowNextDialog(showNextDialog: Boolean): Builder {
            this.showNextDialog = showNextDialog
            return this
        }

        fun setExitProcess(exitProcess: Boolean): Builder {
            this.exitProcess = exitProcess
            return this
        }

        fun setUseInternalWebView(useInternalWebView: Boolean): Builder {
            this.useInternalWebView = useInternalWebView
            return this
        }

        fun setLinks(links: List<Link>): Builder {
            this.links = links
            return this
        }

        fun setOnLinkClickListener(listener: OnLinkClickListener): Builder {
            this.linkClickListener = listener
            return this
        }

        fun show(): Dialog {
            val dialog = PrivacyDialog(this)
            dialog.show()
            return dialog
        }

        class Link(val title: String, val url: String)

        interface OnLinkClickListener {
            fun onClick(title: String, url: String)
        }
    }
}
