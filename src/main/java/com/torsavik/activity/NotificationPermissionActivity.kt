/*
 * Shows a notification-permission screen with three buttons and passes the incoming "link" extra
 * on to LocaitonpermissionActivity. onCreate calls initView before setListeners, so voucherlink is
 * filled before any tap can read it. Only the allowonce button asks for POST_NOTIFICATIONS. If the
 * permission is already held it forwards at once; otherwise the answer comes back to
 * onRequestPermissionsResult under request code 124, which forwards whether the permission was
 * granted or denied. The other two buttons forward without asking.
 */
package com.torsavik.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.rennonex.commonclassutil.ActivityUtils
import com.torsavik.R

class NotificationPermissionActivity : BaseActivity() {

    private val mContext = this@NotificationPermissionActivity
    /**
     * Stays null when the launching intent has no "link" string, and that null is still put into
     * every forwarded bundle.
     */
    private var voucherlink: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_permission)

        initView()
        setListeners()
    }

    override fun initView() {
        intent?.extras?.let {
            it.getString("link")?.let { link -> voucherlink = link }
        }
    }

    override fun setListeners() {
        findViewById<Button>(R.id.allowonce).setOnClickListener(this)
        findViewById<Button>(R.id.allowwhileusingapp).setOnClickListener(this)
        findViewById<Button>(R.id.dontallow).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.allowonce -> {
                requestAllPermissions()
            }
            R.id.allowwhileusingapp -> {
                val bundle = Bundle()
                bundle.putString("link",voucherlink)
                ActivityUtils.startActivity(mContext, bundle, LocaitonpermissionActivity::class.java)

            }
            R.id.dontallow->{
                val bundle = Bundle()
                bundle.putString("link",voucherlink)
                ActivityUtils.startActivity(mContext, bundle, LocaitonpermissionActivity::class.java)
            }
        }

    }
    fun requestAllPermissions(){
        // The current grant decides the path: if held, forward straight away; if not, ask and let
        // the result callback forward.
        var isAllpermissionGranted=ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

        if (!isAllpermissionGranted) {
            // Both branches send the same request with code 124, so the rationale check does not
            // change what happens.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.POST_NOTIFICATIONS)) {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    124
                )
            } else {
                ActivityCompat.requestPermissions(this,
                    arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                    124
                )
            }
        } else {
            val bundle = Bundle()
            bundle.putString("link",voucherlink)
            ActivityUtils.startActivity(mContext, bundle, LocaitonpermissionActivity::class.java)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // 124 must match the code used in requestAllPermissions; any other request code is
            // ignored here. If the arrays come back empty, the loop does nothing and the screen
            // stays open.
            124 -> for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    // Moving to the location screen happens once the notification permission
                    // result is reported here, or on tap when it is already held.
                    if (permissions[i] == Manifest.permission.POST_NOTIFICATIONS) {

                        val bundle = Bundle()
                        bundle.putString("link",voucherlink)
                        ActivityUtils.startActivity(mContext, bundle, LocaitonpermissionActivity::class.java)

                    }
                } else {

                    // A denial forwards to the same screen with the same bundle, so the flow moves
                    // on whatever the user picks.
                    if (permissions[i] == Manifest.permission.POST_NOTIFICATIONS) {

                        val bundle = Bundle()
                        bundle.putString("link",voucherlink)
                        ActivityUtils.startActivity(mContext, bundle, LocaitonpermissionActivity::class.java)
                    }

                }
            }
        }
    }

    override fun setToolbar() {
    }

}
