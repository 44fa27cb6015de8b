/*
 * Runs at process start: it initializes push with debug mode off, then applies X5 web engine
 * settings and starts the engine's environment.
 */
package com.pelneto.andorid.taoke1

import androidx.multidex.MultiDexApplication

import cn.jpush.android.api.JPushInterface

import com.tencent.smtt.sdk.QbSdk

import java.util.HashMap

class MyApp : MultiDexApplication() {

    override fun onCreate() {
        super.onCreate()
        JPushInterface.setDebugMode(false)
        JPushInterface.init(this)
        initTbs()
    }

    private fun initTbs() {
        val map = HashMap<String, Any>()
        map["use_speedy_classloader"] = true
        map["use_dexloader_service"] = true
        QbSdk.initTbsSettings(map)
        // Both init callbacks are empty, so nothing here waits for the engine to be ready.
        QbSdk.initX5Environment(this, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {
            }

            override fun onViewInitFinished(p0: Boolean) {
            }
        })
    }
}
