/*
 * onViewCreated, and with it initView and initData, runs only when a subclass's onCreateView
 * returns a view. Both methods run again each time the fragment's view is recreated.
 */
package com.minobex.readingjourney.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Subclasses inflate getLayoutResId() themselves; initView and initData run once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
