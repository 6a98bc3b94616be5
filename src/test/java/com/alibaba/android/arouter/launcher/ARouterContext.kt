/*
 * Lets tests point ARouter at the current test's Application by running its init again. Without
 * this, navigation that passes no context keeps using the first test's Application.
 */
package com.alibaba.android.arouter.launcher

import android.app.Application

/**
 * ARouter starts once per process and keeps the Application it started with; each Robolectric
 * test has a new one. Routes opened without a context start from this one.
 */
object ARouterContext {
    fun pointAt(app: Application) {
        _ARouter.init(app)
    }
}
