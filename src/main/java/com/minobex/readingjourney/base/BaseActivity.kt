/*
 * The layout is set before initView, so views can be looked up there, and initData runs only after
 * that. cancel() in onDestroy cancels the MainScope, which cancels the jobs of every coroutine the
 * activity launched once the activity is destroyed.
 */
package com.minobex.readingjourney.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Sets the page layout, then runs initView and initData. Coroutines launched on the activity run
 * on the main thread and end with it.
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResId())
        initView()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
