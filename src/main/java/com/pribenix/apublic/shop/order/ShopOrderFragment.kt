package com.pribenix.apublic.shop.order

import com.pribenix.apublic.order.OrderFragment

/**
 * A page of the shop orders: 0 all, then one page per order_status.
 */
class ShopOrderFragment : OrderFragment() {

    companion object {
        fun newInstance(i: Int): ShopOrderFragment = ShopOrderFragment().apply { withType(i) }
    }
}
