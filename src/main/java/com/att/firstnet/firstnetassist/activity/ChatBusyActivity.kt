/*
 * Places a phone call to a fixed tel: number from a toolbar menu action or a text view, first
 * obtaining the CALL_PHONE runtime permission. onCreate sets the layout, wires the toolbar, then
 * loads the preferences that makeCall reads. makeCall either dials, asks the system for
 * permission, or shows a dialog that re-requests it or opens the app settings screen.
 * onRequestPermissionsResult calls makeCall again once permission is granted. Leaving by back or
 * by a menu item reports RESULT_OK to the caller.
 */
package com.att.firstnet.firstnetassist.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.att.firstnet.firstnetassist.R
import com.att.firstnet.firstnetassist.base.BaseActivity
import com.att.firstnet.firstnetassist.utilities.Utility

open class ChatBusyActivity : BaseActivity() {
    /**
     * Request code sent with the permission request and matched in onRequestPermissionsResult.
     */
    val PERMISSION_CALLBACK_CONSTANT = 101
    /**
     * Request code for the app settings screen that grantPermissionPopup opens.
     */
    val REQUEST_PERMISSION_SETTING = 102

    /**
     * Stores, per permission name, whether it has been asked for before. It is null until
     * inflateView runs, and makeCall dereferences it with !!.
     */
    var permissionStatus: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_busy)
        setupToolbar()
        // The click listeners set in setupToolbar can only fire after onCreate returns, so they
        // always see permissionStatus already loaded.
        inflateView()
    }

    /**
     * Keeps URLSpan's link behaviour and colour but clears the underline each time the span is
     * drawn.
     */
    class URLSpanNoUnderline : URLSpan {
        constructor(p_Url: String?) : super(p_Url) {}

        override fun updateDrawState(p_DrawState: TextPaint) {
            super.updateDrawState(p_DrawState)
            p_DrawState.isUnderlineText = false
        }
    }

    /**
     * Swaps every URLSpan for an underline-free one with the same URL and the same start and end.
     * getSpans returns an array, so removing spans inside the loop does not disturb the iteration.
     */
    fun removeUnderlines(p_Text: Spannable) {
        val spans = p_Text.getSpans(0, p_Text.length, URLSpan::class.java)

        for (span in spans) {
            val start = p_Text.getSpanStart(span)
            val end = p_Text.getSpanEnd(span)
            p_Text.removeSpan(span)
            p_Text.setSpan(URLSpanNoUnderline(span.url), start, end, 0)
        }
    }

    override fun onBackPressed() {
        // Set before super finishes the activity, so the caller receives RESULT_OK.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        setResult(Activity.RESULT_OK)
        return super.onOptionsItemSelected(item)
    }

    open fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar_activity)
        toolbar.visibility = View.VISIBLE
        val tv_title = toolbar.findViewById<TextView>(R.id.toolbar_title_activity)
        tv_title.setText(R.string.title_chat)
        toolbar.contentDescription = "Chat heading"
        toolbar.findViewById<View>(R.id.toolbar_back).setOnClickListener { onBackPressed() }
        // Returns true for every item, so unknown ids are consumed too.
        toolbar.setOnMenuItemClickListener { p_MenuItem ->
            // Handle item click
            when (p_MenuItem.itemId) {
                R.id.menu_action_call -> {
                    Utility.trackAction("Call to Customer Button Click", "change_wireless_number", true,
                            applicationContext, "fnApp_Dialing_Page_Launch", "1", "SUCCESS", "Call To Customer", "RightNav", "fnApp " + getString(R.string.feedback) + " Pg", "call_to_customer_call")
                    makeCall()
                }
            }
            true
        }

        val tv_Call_to_customer = findViewById<TextView>(R.id.tv_call_to_customer)
        // Dials directly without the tracking call that the menu action sends.
        tv_Call_to_customer.setOnClickListener { makeCall() }
    }


    fun inflateView() {
        permissionStatus = getSharedPreferences("permissionStatus", Context.MODE_PRIVATE)
    }

    // Check is permission has been granted or not
    // if granted then call the customer care number
    open fun makeCall() {
        // On the first attempt there is no rationale and the flag is false, so the system is
        // asked. After one denial the rationale is true, which shows the re-request popup. After
        // "don't ask again" the rationale is false but the flag is true, which shows the settings
        // popup.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                grantPermissionPopup(getString(R.string.denyed))
            } else if (permissionStatus!!.getBoolean(Manifest.permission.CALL_PHONE, false)) {
                grantPermissionPopup(getString(R.string.dont_ask_again))
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CALL_PHONE), PERMISSION_CALLBACK_CONSTANT)
            }

            // remember that the permission has been asked for
            val editor = permissionStatus!!.edit()
            editor.putBoolean(Manifest.permission.CALL_PHONE, true)
            editor.apply()
        } else {
            // ACTION_CALL dials without user confirmation and needs the permission checked above.
            val intentcall = Intent(Intent.ACTION_CALL)
            intentcall.data = Uri.parse("tel:1-800-555-0100")
            startActivity(intentcall)
        }
    }

    // Granting the permission asked for in makeCall places the call.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read because one permission was requested. An empty array makes
        // this check fail and no call is placed.
        if (requestCode == PERMISSION_CALLBACK_CONSTANT && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            makeCall()
        }
    }

    /*This method grant permission popup*/
    open fun grantPermissionPopup(status: String) {
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        alertDialog.setTitle("Need Phone Call Permission")
        alertDialog.setMessage("This app needs phone call permission.")
        alertDialog.setPositiveButton("Grant"
        ) { dialog, _ ->
            dialog.cancel()
            // Matches the string resource that makeCall passes in the rationale case.
            if (status.equals(getString(R.string.denyed), ignoreCase = true)) {
                Utility.requestPhonePermission(this)
            }
            // Matches the "don't ask again" case, where only the settings screen can grant the
            // permission.
            if (status.equals(getString(R.string.dont_ask_again), ignoreCase = true)) {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                Toast.makeText(this, "Go to Permissions to Grant Phone", Toast.LENGTH_LONG).show()
            }
        }

        // Cancel only dismisses the dialog and leaves the stored flag unchanged.
        alertDialog.setNegativeButton("Cancel"
        ) { dialog, _ -> dialog.cancel() }
        alertDialog.show()
    }

}
