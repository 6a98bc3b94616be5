/*
 * Keeps one lazily created, shared set of four page addresses with built-in defaults, which
 * setInstanceData overwrites in place from another instance.
 */
package com.minobex.readingjourney.model.bean

class ConfigApiBean private constructor() {
    var helpPageUrl: String = "https://cdn.example/rj/app/dist/helpme.html"
    var aboutMeUrl: String = "test2"

    var customerProtocolUrl: String = "https://cdn.example/rj/app/dist/useragree.html"

    var privacyPolicyUrl: String = "https://cdn.example/rj/app/dist/privacy.html"



    companion object {
        val INSTANCE by lazy { Holder.INSTANCE }
    }

    private object Holder {
        val INSTANCE = ConfigApiBean()
    }

    /**
     * Copies each field from data, so every holder of INSTANCE sees the new values.
     */
    fun setInstanceData(data: ConfigApiBean) {
        this.helpPageUrl = data.helpPageUrl
        this.aboutMeUrl = data.aboutMeUrl
        this.customerProtocolUrl = data.customerProtocolUrl
        this.privacyPolicyUrl = data.privacyPolicyUrl
    }



}
