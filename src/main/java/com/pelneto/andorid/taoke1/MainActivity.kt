/*
 * Acts as a launch screen: on first run it shows a privacy-consent dialog that cannot be
 * cancelled, and once consent is stored in shared preferences it checks runtime permissions and
 * then opens a web view screen after a short delay. The consent flag is read in onCreate and
 * written by the dialog's OK handler. Its value decides whether the dialog or the permission check
 * runs. Every permission outcome reaches startWeb, which opens the login page with the push
 * registration ID and a device sign from getPhoneSign, then finishes this activity.
 */
package com.pelneto.andorid.taoke1

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import cn.jpush.android.api.JPushInterface

import com.zaltelio.android.module.runtimepermissions.PermissionListener
import com.pelneto.andorid.taoke1.base.BaseActivity
import com.pelneto.andorid.taoke1.ext.setCheckDoubleClick
import com.pelneto.andorid.taoke1.spannable.ISpanClick
import com.pelneto.andorid.taoke1.spannable.NameClickable
import com.pelneto.andorid.taoke1.x5webview.WebX5DetailActivity

import java.util.UUID

class MainActivity : BaseActivity(), ISpanClick {

    /**
     * Shared preferences file name for the consent flag; PRIVACY_ALLOW_STATUS is its key, where 1
     * means accepted and 0 means not yet accepted.
     */
    private val PRIVACY_ALLOW = "privacy_allow"
    private val PRIVACY_ALLOW_STATUS = "privacy_allow_status"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Writes the push registration ID and notification status to standard output; neither
        // value affects the flow.
        println(JPushInterface.getRegistrationID(this))
        println(JPushInterface.isNotificationEnabled(this))
        val sp = getSharedPreferences(PRIVACY_ALLOW, Context.MODE_PRIVATE)
        // 0 is also the default when the key was never written, so a fresh install shows the
        // dialog; any other value goes straight to the permission check.
        when (sp.getInt(PRIVACY_ALLOW_STATUS, 0)) {
            0 -> showPrivacyDialog()
            else -> checkPermission()
        }
    }

    private fun checkPermission() {
        // The request is skipped only when all four permissions are already granted; if any one is
        // missing, the request path runs.
        if (ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            startWeb()
        } else {
            // The listener, rationale text and request code 123 are handed to BaseActivity's
            // requestRuntimePermission together with the permission list.
            requestRuntimePermission(
                arrayOf(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                ),
                object : PermissionListener {

                    override fun onGranted() {
                        startWeb()
                    }

                    // The web screen is started before the denials are examined, so a denial never
                    // blocks navigation.
                    override fun onDenied(deniedPermissions: MutableList<String>) {
                        startWeb()
                        if (deniedPermissions.isEmpty()) return
                        val permission = deniedPermissions[0]
                        // If the system will not show a rationale for the first denied permission,
                        // the user is pointed to the settings screen instead.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                this@MainActivity, permission
                            )
                        ) {
                            showOpenSettingPermissionDialog("获取权限，可以更好的提供服务")
                        }
                    }
                },
                "获取权限，可以更好的提供服务", 123
            )
        }
    }

    private fun startWeb() {
        // Runs after 1.5 s on the main looper; the Intent is built only when the callback fires,
        // so the registration ID and device sign are read at that moment.
        Handler(mainLooper).postDelayed({
            val intent = Intent(this@MainActivity, WebX5DetailActivity::class.java)
            intent.putExtra(
                WebX5DetailActivity.RESOURCE,
                "https://portal.example/user/login?client=app&registrationId=${JPushInterface.getRegistrationID(
                    this@MainActivity
                )}&uuid=${getPhoneSign(this@MainActivity)}"
            )
            startActivity(intent)
            // Finishing removes this launch screen, so pressing back on the web screen does not
            // return here.
            finish()
        }, 1500)
    }

    /**
     * Builds the consent dialog from dialog_privacy_policy with no title and a transparent
     * background; it is shown at full width and cannot be cancelled.
     */
    private fun showPrivacyDialog() {
        val dialog = Dialog(this)
        //去标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val defaultDialogWindow = dialog.window
        defaultDialogWindow?.setBackgroundDrawableResource(android.R.color.transparent)
        defaultDialogWindow?.setWindowAnimations(R.style.dialog_normal_animate)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_privacy_policy, null)
        dialog.setContentView(dialogView)
        val params: WindowManager.LayoutParams = WindowManager.LayoutParams()
        params.copyFrom(defaultDialogWindow?.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog.show()
        // The copied layout params are applied after show(); only width and height differ from the
        // window's own attributes.
        defaultDialogWindow?.attributes = params
        dialog.setCancelable(false)
        val tvClickPrivacy = dialogView.findViewById<TextView>(R.id.tv_click_privacy)
        val tvCancel = dialogView.findViewById<TextView>(R.id.tv_cancel)
        val tvOk = dialogView.findViewById<TextView>(R.id.tv_ok)
        val checkboxPrivacy = dialogView.findViewById<CheckBox>(R.id.checkbox_privacy)
        val llView = dialogView.findViewById<LinearLayout>(R.id.ll_view)
        llView.setBackground(ContextCompat.getDrawable(this, R.color.transparent))
        val spannable = SpannableStringBuilder()
        spannable.append("我已阅读并同意")
        // Only the bracketed policy title carries the click span, with position 0; the
        // LinkMovementMethod set below is what lets the span receive taps.
        spannable.append(setClickableSpan("《隐私政策》", 0))
        tvClickPrivacy.text = spannable
        tvClickPrivacy.movementMethod = LinkMovementMethod.getInstance()
        // Cancel closes the screen without saving consent as 1, so the dialog appears again on the
        // next launch.
        tvCancel.setOnClickListener {
            dialog.dismiss()
            getSharedPreferences(PRIVACY_ALLOW, Context.MODE_PRIVATE).edit()
                .putInt(PRIVACY_ALLOW_STATUS, 0)
            finish()
        }
        // Accepting requires the checkbox to be ticked; otherwise a toast is shown and the dialog
        // stays open. On accept, status 1 is saved with apply() and the permission check starts.
        tvOk.setCheckDoubleClick {
            if (!checkboxPrivacy.isChecked) {
                Toast.makeText(this@MainActivity, "请勾选我已阅读并同意", Toast.LENGTH_SHORT).show()
                return@setCheckDoubleClick
            }
            dialog.dismiss()
            val sp = getSharedPreferences(PRIVACY_ALLOW, Context.MODE_PRIVATE).edit()
            sp.putInt(PRIVACY_ALLOW_STATUS, 1)
            sp.apply()
            checkPermission()
        }
    }

    companion object {
        private var uuid: String? = null

        /**
         * Builds a sign that starts with "a", followed by the first non-empty source with a
         * prefix: "imei" plus the device ID, else "sn" plus the SIM serial, else "id" plus the
         * stored UUID. For example, with no device ID and no SIM serial the result is "aid"
         * followed by the UUID. If a telephony read throws, such as a SecurityException when
         * phone-state permission is missing, the result is again "aid" plus the UUID.
         */
        @JvmStatic
        fun getPhoneSign(context: Context): String {
            val phoneSign = StringBuilder()
            phoneSign.append("a")
            try {
                val tm =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val imei = tm.deviceId
                if (!TextUtils.isEmpty(imei)) {
                    phoneSign.append("imei").append(imei)
                    return phoneSign.toString()
                }
                val sn = tm.simSerialNumber
                if (!TextUtils.isEmpty(sn)) {
                    phoneSign.append("sn").append(sn)
                    return phoneSign.toString()
                }
                val uuid = getUUID(context)
                if (!TextUtils.isEmpty(uuid)) {
                    phoneSign.append("id").append(uuid)
                    return phoneSign.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                phoneSign.append("id").append(getUUID(context))
            }
            return phoneSign.toString()
        }

        @JvmStatic
        fun getUUID(context: Context): String? {
            val mShare: SharedPreferences? = context.getSharedPreferences("uuid", Context.MODE_PRIVATE)
            if (mShare != null) {
                uuid = mShare.getString("uuid", "")
            }
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString()
                mShare!!.edit().putString("uuid", uuid).commit()
            }
            return uuid
        }

    }

    /**
     * Receives taps from the span made in setClickableSpan; position is ignored, and the privacy
     * policy page always opens with a title and back button while this activity stays alive.
     */
    override fun onClick(position: Int) {
        val intent = Intent(this, WebX5DetailActivity::class.java)
        intent.putExtra(WebX5DetailActivity.TITLE, "隐私政策")
        intent.putExtra(WebX5DetailActivity.RESOURCE, "https://policy.example/policy/privacy.html")
        intent.putExtra(WebX5DetailActivity.SHOW_BACK_BUTTON, true)
        startActivity(intent)
    }

    /**
     * Covers the whole text with a NameClickable span bound to this activity and position; with
     * exclusive-exclusive, text inserted at either edge is not part of the span.
     */
    private fun setClickableSpan(textStr: String, position: Int): SpannableString {
        val spannableString = SpannableString(textStr)
        spannableString.setSpan(
            NameClickable(this, position), 0, spannableString.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }
}
