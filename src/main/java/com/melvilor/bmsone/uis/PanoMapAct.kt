/*
 * Opens a screen for a location given by latitude and longitude, titled from a string resource,
 * with a back arrow that closes it. Callers use openMap, which stores the two values as "lat" and
 * "lon" extras, and onCreate reads them back, falling back to fixed defaults when an extra is
 * absent.
 */
package com.melvilor.bmsone.uis

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.melvilor.bmsone.R

/**
 * 描述：全景图
 */

class PanoMapAct : Activity() {
    /**
     * These defaults hold until onCreate reads the intent, and the same pair is the fallback
     * there.
     */
    var lat: Double = 22.52975
    var lon: Double = 113.93043

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lat = intent.getDoubleExtra("lat", 22.52975)
        lon = intent.getDoubleExtra("lon", 113.93043)
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        initBMapManager()
        setContentView(R.layout.act_pano)
        initView()
        testPanoByType()
    }

    private fun initView() {
        findViewById<TextView>(R.id.mTvTitle).text = getString(R.string.tx_ui_282)
        findViewById<ImageView>(R.id.mIvBack).setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initBMapManager() {
    }

    private fun testPanoByType() {
    }

    companion object {
        fun openMap(context: Context, lat: Double, lon: Double) {
            val intent = Intent(context, PanoMapAct::class.java)
            intent.putExtra("lat", lat)
            intent.putExtra("lon", lon)
            context.startActivity(intent)
        }
    }
}
