/*
 * Hosts order lists in a ViewPager: four ShopOrderFragment pages in shop mode, otherwise a single
 * OrderFragment page. init registers with EventBus, reads the optional pay activity class and the
 * shop flag from the intent, and builds the pager adapter. The tab bar is hidden but still linked
 * to the pager, so its tabs take their titles from the order_type array. payOrder starts the
 * stored pay activity with the chosen order. A bus message of type 103 closes the screen, and
 * onDestroy undoes the registration made in init.
 */
package com.pribenix.apublic.order

import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.tabs.TabLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.shop.order.ShopOrderFragment
import com.pribenix.base.EventBusMessage
import com.pribenix.base.activity.BaseActivity

import kotlinx.android.synthetic.main.activity_my_order.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyOrderActivity : BaseActivity(R.layout.activity_my_order) {

    /**
     * Set only when the intent carries pay_activity, and stays null otherwise.
     */
    private var payActivityClazz: Class<*>? = null

    private var isShopMode = false

    override fun initTitleBar() {
        // Asks for dark status bar icons, which suit a light background.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun init() {
        EventBus.getDefault().register(this)
        if (intent.hasExtra("pay_activity")) {
            payActivityClazz = intent.getSerializableExtra("pay_activity") as Class<*>?
        }

        isShopMode = intent.getBooleanExtra("isShopMode", false)

        btnBack.setOnClickListener {
            onBackPressed()
        }

        tabLayout.visibility = View.GONE

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to the first page, and the true argument makes the page
                // change smooth-scroll.
                viewpager.setCurrentItem(tab?.position ?: 0, true)
            }
        })

        if (isShopMode) {
            viewpager.adapter = OrderPagerAdapter(
                supportFragmentManager, listOf(
                    ShopOrderFragment.newInstance(0),
                    ShopOrderFragment.newInstance(1),
                    ShopOrderFragment.newInstance(2),
                    ShopOrderFragment.newInstance(3)
                )
            )
        } else {
            viewpager.adapter = OrderPagerAdapter(
                supportFragmentManager, listOf(
                    OrderFragment.newInstance(0)
                )
            )
        }

        // This runs after the adapter is set, so one tab is created per page with the titles from
        // getPageTitle.
        tabLayout.setupWithViewPager(viewpager)
    }

    fun payOrder(order: MyOrderData) {
        val intent = Intent(this, payActivityClazz)
        intent.putExtra("order_info", order)
        startActivity(intent)
    }

    inner class OrderPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
        FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): Fragment = fragments[position]

        /**
         * The position indexes the order_type array, so the array needs at least as many entries
         * as there are pages, which is four in shop mode.
         */
        override fun getPageTitle(position: Int): CharSequence? = resources.getStringArray(R.array.order_type)[position]
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventBusMessage<*>) {
        // Only messages of type 103 close the screen, and every other message is ignored.
        if (event.msgType == 103)
        {
           finish()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in init, so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this)
    }
}
