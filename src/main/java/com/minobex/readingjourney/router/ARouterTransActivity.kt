/*
 * Receives a deep-link intent, passes its URI to ARouter for lookup, and then closes itself.
 */
package com.minobex.readingjourney.router

import android.app.Activity
import android.os.Bundle
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter

/**
 *
 *Deep links Transfer Activity
 */
class ARouterTransActivity : Activity(){
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		val uri = intent.data
		if (uri != null) {
			ARouter.getInstance().build(uri)
				.navigation(this, object : NavigationCallback{
					override fun onFound(postcard: Postcard?) {
						ARouterManager.navigate(this@ARouterTransActivity)
					}
					
					// A route that is found and a route that is lost both lead to the same
					// ARouterManager call.
					override fun onLost(postcard: Postcard?) {
						ARouterManager.navigate(this@ARouterTransActivity)
					}
					
					override fun onArrival(postcard: Postcard?) {
					}
					
					override fun onInterrupt(postcard: Postcard?) {
					}
					
				})
		}
		// Runs whether or not a URI was present, so this activity always finishes in onCreate.
		finish()
	}
}
