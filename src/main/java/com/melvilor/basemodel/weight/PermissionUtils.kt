/*
 * Checks a fixed set of runtime permissions for an Activity, requests any that are missing, and
 * reports the fine-location outcome through an onPremissionEvent callback. checkPermissions picks
 * the list by SDK level. It passes each granted permission to onPermissionGranted and sends the
 * denied ones in one request. The host Activity must forward its onRequestPermissionsResult and
 * onActivityResult calls here with the same event, so later grants and the return from location
 * settings reach the callback. Only ACCESS_FINE_LOCATION drives the callback: it succeeds when GPS
 * is on, otherwise a dialog offers the location settings screen.
 */
package com.melvilor.basemodel.weight

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.util.Log

class PermissionUtils {

    companion object {

        /**
         * onSuc fires once fine location is granted and GPS is on, or on any grant below API M.
         * onFail fires on a location denial, on the dialog's cancel button, or when GPS is still
         * off after returning from settings.
         */
        interface onPremissionEvent {
            fun onSuc();
            fun onFail();
        }

        /**
         * Request code for the location settings screen; onActivityResult ignores every other
         * code.
         */
        val REQUEST_CODE_OPEN_GPS = 1
        /**
         * Despite its name, this single code is used for the request covering every missing
         * permission, not only location.
         */
        val REQUEST_CODE_PERMISSION_LOCATION = 2

        fun checkPermissions(act: Activity, event : onPremissionEvent) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                //获取权限
                Log.i("###Net###","sel_token"+"SDK_INT")
                // From Android 12 the Bluetooth scan, advertise and connect permissions are
                // runtime permissions, so they join the list only on this branch.
                val perms = arrayOf(Manifest.permission.INTERNET,// 网络连接
                    Manifest.permission.ACCESS_FINE_LOCATION,// 获取精确位置
                    Manifest.permission.CAMERA,// 打开相机
                    //蓝牙权限
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.BLUETOOTH_CONNECT)
                val deniedPerms = ArrayList<String>()
                for (s in perms) {
                    // Granted permissions are handled at once, so if location is already granted
                    // and GPS is on, onSuc fires before any request is made.
                    if (ContextCompat.checkSelfPermission(act, s) == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(act, s, event)
                    } else {
                        deniedPerms.add(s)
                    }
                }
                if (!deniedPerms.isEmpty()) {
                    // The results for all missing permissions arrive together in
                    // onRequestPermissionsResult under this code.
                    ActivityCompat.requestPermissions(act, deniedPerms.toTypedArray(), REQUEST_CODE_PERMISSION_LOCATION)
                }

            } else {
                //获取权限
                Log.i("###Net###","sel_token"+"1"+"SDK_INT")
                val perms = arrayOf(
                    Manifest.permission.INTERNET,// 网络连接
                    Manifest.permission.ACCESS_FINE_LOCATION,// 获取精确位置
                    Manifest.permission.CAMERA,// 打开相机
                    Manifest.permission.BLUETOOTH//蓝牙权限
                )
                val deniedPerms = ArrayList<String>()
                for (s in perms) {
                    if (ContextCompat.checkSelfPermission(act, s) == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(act, s, event)
                    } else {
                        deniedPerms.add(s)
                    }
                }
                if (!deniedPerms.isEmpty()) {
                    ActivityCompat.requestPermissions(act, deniedPerms.toTypedArray(), REQUEST_CODE_PERMISSION_LOCATION)
                }
            }
        }


        private fun onPermissionGranted(act: Activity, permission: String, event : onPremissionEvent) {

            // Only fine location has a branch; granting any other permission triggers nothing.
            when (permission) {
                Manifest.permission.ACCESS_FINE_LOCATION -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkGPSIsOpen(act)) {
                        // The dialog cannot be dismissed, so the user must pick a button. "Go to
                        // settings" opens the location settings, and the outcome is decided later
                        // in onActivityResult.
                        AlertDialog.Builder(act)
                            .setTitle("提示")
                            .setMessage("当前手机扫描蓝牙需要打开定位功能。")
                            .setNegativeButton("取消") {
                                dialog: DialogInterface?, which: Int ->
                                event.onFail()
                            }
                            .setPositiveButton("前往设置") {
                                dialog: DialogInterface?, which: Int ->
                                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                                act.startActivityForResult(intent, REQUEST_CODE_OPEN_GPS)
                            }
                            .setCancelable(false)
                            .show()
                    } else {
                        event.onSuc()
                    }
                }
            }
        }

        //检查GPS定位是否打开
        private fun checkGPSIsOpen(act: Activity): Boolean {
            val locationManager = act.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                ?: return false
            // Only the GPS provider is checked, so network-based location being on does not count.
            return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        }

        fun onActivityResult(act: Activity, requestCode : Int, event : onPremissionEvent) {
            // The settings screen returns no useful result, so GPS state is checked again here.
            if (requestCode == REQUEST_CODE_OPEN_GPS) {
                if (checkGPSIsOpen(act)) {
                    event.onSuc()
                } else {
                    event.onFail()
                }
            }
        }

        fun onRequestPermissionsResult(act: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray, event: onPremissionEvent) {
            if (requestCode == REQUEST_CODE_PERMISSION_LOCATION) {
                // permissions and grantResults are read in pairs by index. A denied permission
                // other than fine location is ignored.
                for (i in permissions.indices) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(act, permissions[i], event)
                    } else if (permissions[i] == Manifest.permission.ACCESS_FINE_LOCATION) {
                        event.onFail()
                    }
                }
            }
        }

    }
}
