package com.minobex.readingjourney.util

import android.util.Log
import com.minobex.readingjourney.model.bean.CallJsFunctionName
import com.minobex.readingjourney.model.bean.JsCustomEvent
import com.tencent.smtt.sdk.WebView

object NativeCallJsUtils {
     /**
      * Example: builds if(typeof window!="undefined" && typeof window.document!="undefined" &&
      * typeof window.document.dispatchEvent!="undefined"){window.document.dispatchEvent(<escaped
      * event>)}.
      */
     fun invokeJsCustom(webview: WebView?, jsCustomEvent: JsCustomEvent) {
        invokeJsFunction(
            webview,
            CallJsFunctionName("dispatchEvent", "window.document"),
            arrayOf<Any>(jsCustomEvent)
        )
    }

    private  fun invokeJsFunction(webview: WebView?, functionName: CallJsFunctionName, params: Array<Any>?) {
        if (webview != null) {
            val js = composeFunctionName(functionName, params)
            Log.d("NativeCallJsUtils", js)
            // A null callback means the script's result is ignored.
            webview.evaluateJavascript(js, null)
        }
    }

    //组装js函数调用
    private  fun composeFunctionName(names: CallJsFunctionName, params: Array<Any>?): String {
        // Each param's toString() is escaped and joined with commas; null params give an empty
        // argument list.
        val jsonParams = params?.joinToString(",") { param ->
            DensityUtils.escapeJsString(param.toString())
        } ?: ""
        // 需要逐级判断是否已定义的完整名称（包含函数名）
        val varName: String
        var fullFunctionName = ""
        if (names.jsVarName.isNullOrEmpty()) {
            varName = "${names.functionName}"
            fullFunctionName = "${names.functionName}"
            fullFunctionName += "(${jsonParams})"
        } else {
            varName = "${names.jsVarName}.${names.functionName}"
            fullFunctionName = "${names.jsVarName}.${names.functionName}"
            fullFunctionName += "(${jsonParams})"
        }


        // Splitting on dots lets each prefix be checked in turn; trailing empty parts are dropped.
        val parts = varName.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val checkExpression = StringBuffer("")
        for (i in parts.indices) {
            val partialName = parts.take(i + 1).joinToString(".")
            checkExpression.append("typeof $partialName!=\"undefined\"")
            if (i < parts.size - 1) {
                checkExpression.append(" && ")
            }
        }

        // If any level is undefined the call is skipped instead of raising a script error.
        return "if($checkExpression){$fullFunctionName}"
    }
}
