/*
 * Binds a payment method row from a PayTypeBean entity: its label, a WeChat or Alipay icon, a
 * checked or unchecked mark, and whether the top divider shows. Tapping the mark passes the
 * method's type and id to the callback given at construction. The provider never changes selected
 * itself, so the mark only changes when the data is rebound.
 */
package com.minobex.readingjourney.ui.order.provider

import android.widget.ImageView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.minobex.readingjourney.R
import com.minobex.readingjourney.model.bean.PayTypeBean
import com.minobex.readingjourney.ui.order.OrderConfirmCallBack
import com.minobex.readingjourney.ui.order.OrderConfirmMultipleEntity

class OrderConfirmPayTypeProvider(val callBack: OrderConfirmCallBack?) :
    BaseItemProvider<OrderConfirmMultipleEntity, BaseViewHolder>() {

    override fun layout(): Int {
        return R.layout.order_confirm_pay_type_layout
    }

    override fun viewType(): Int {
        return 300
    }

    override fun convert(holder: BaseViewHolder, data: OrderConfirmMultipleEntity?, position: Int) {
        val payTypeBean = data?.item as PayTypeBean
        holder.setText(R.id.payTypeText, payTypeBean.name)
        // Only an exact match with wechatPay picks the WeChat icon; every other type, aliPay
        // included, gets the Alipay icon.
        holder.setImageResource(
            R.id.payTypeImg,
            if (PAY_TYPE_WECHAT.contentEquals(payTypeBean.type)) R.drawable.ic_global_payment_wechatpay else R.drawable.ic_global_payment_alipay
        )
        val img = holder.getView<ImageView>(R.id.payTypeCheck)
        // The row whose id is 1 has no divider above it.
        holder.setGone(R.id.topLine, payTypeBean.id == 1)

        img.setImageResource(
            if (payTypeBean.selected) R.drawable.check_icon
            else R.drawable.check_no_icon
        )
        img.setOnClickListener {
            callBack!!.payTypeSelect(payTypeBean.type, payTypeBean.id)
        }
    }

    companion object {
        const val PAY_TYPE_WECHAT = "wechatPay"
        const val PAY_TYPE_ALI = "aliPay"
    }
}
