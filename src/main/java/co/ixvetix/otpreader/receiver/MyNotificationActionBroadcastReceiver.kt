/*
 * Handles a tap on an OTP notification. It reads the code that SMSBroadcastReceiver stored in the
 * "extraOTP" extra, puts it on the clipboard as plain text labelled OTP and shows a confirmation
 * toast.
 */
package co.ixvetix.otpreader.receiver

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent

import co.ixvetix.otpreader.R
import co.ixvetix.otpreader.helpers.ToastHelper

class MyNotificationActionBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(iContext: Context, iIntent: Intent) {
        // If the intent has no extras or no such string, the !! throws before anything is copied.
        val otp = iIntent.extras!!.getString("extraOTP")
        copyToClipboard(iContext, otp!!)
    }

    private fun copyToClipboard(context: Context, otp: String) {
        val myClipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        myClipboard.setPrimaryClip(ClipData.newPlainText("OTP", otp))
        val toastText = context.getString(R.string.otp_copied)
        ToastHelper.companion.show(toastText)
    }

}
