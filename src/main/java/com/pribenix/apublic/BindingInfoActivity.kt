/*
 * Lets the user set a name and an organisation, and saves both to the server and to UserCache.
 * init prefills from the cache; chooseOffice fills office from a pick-one dialog of fetched
 * organisations; submit validates the input and sends the name, the office id and the cached
 * avatar and phone. On code "0" the cache is updated, the activity class given to launch is opened
 * if there is one, and this screen finishes.
 */
package com.pribenix.apublic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.OrganListBean
import com.pribenix.base.http.ProjectData
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import kotlinx.android.synthetic.main.activity_binding_info.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BindingInfoActivity : BaseActivity(R.layout.activity_binding_info) {

    /**
     * Main-thread scope for this screen's requests; it is tied to the activity rather than a
     * ViewModel, so onDestroy cancels it.
     */
    private val scope = MainScope()
    /**
     * The chosen organisation; it stays null until the cache or the dialog supplies one, and
     * submit refuses to send while it is null.
     */
    private var office: OrganListBean? = null

    override fun initTitleBar() {
        supportActionBar?.hide()
    }

    override fun init() {
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text = "完善信息"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener { finish() }
        etName.setText(UserCache.getUserName(this))
        // An empty cached office id counts as none chosen, which leaves office null and the label
        // as laid out.
        if (UserCache.getOfficeId().isNotEmpty()) {
            office = OrganListBean(UserCache.getOfficeId(), UserCache.getOfficeName())
            tvOffice.text = UserCache.getOfficeName()
        }
        tvOffice.setOnClickListener { chooseOffice() }
        tvSubmit.setOnClickListener { submit() }
    }

    private fun chooseOffice() {
        scope.launch {
            try {
                val response = ProjectData.getOrganList()
                // Any code but "0" is a server refusal; its msg is shown and no dialog opens.
                if (response.code != "0") {
                    Utils.showToast(this@BindingInfoActivity, response.msg)
                    return@launch
                }
                val list = response.data ?: emptyList()
                AlertDialog.Builder(this@BindingInfoActivity)
                    .setTitle("选择机构")
                    .setItems(list.map { it.office_name }.toTypedArray()) { dialog, which ->
                        office = list[which]
                        tvOffice.text = list[which].office_name
                        dialog.dismiss()
                    }
                    .show()
            } catch (e: Exception) {
                Utils.showToast(this@BindingInfoActivity, "网络错误")
            }
        }
    }

    private fun submit() {
        val name = etName.text.toString().trim()
        // Copied to a local val so the null check below smart-casts and the coroutine keeps the
        // value it checked, even if office changes before the reply.
        val chosen = office
        if (name.isEmpty()) {
            Utils.showToast(this, "请输入姓名")
            return
        }
        if (chosen == null) {
            Utils.showToast(this, "请选择机构")
            return
        }
        scope.launch {
            try {
                val response = ProjectData.updateUserInfo(
                    name,
                    UserCache.getUserAvatar(this@BindingInfoActivity),
                    UserCache.getUserPhone(this@BindingInfoActivity),
                    chosen.id
                )
                if (response.code == "0") {
                    UserCache.setUserName(this@BindingInfoActivity, name)
                    UserCache.setOfficeId(chosen.id)
                    UserCache.setOfficeName(chosen.office_name)
                    (intent.getSerializableExtra(EXTRA_TARGET) as? Class<*>)?.let {
                        startActivity(Intent(this@BindingInfoActivity, it))
                    }
                    finish()
                } else {
                    Utils.showToast(this@BindingInfoActivity, response.msg)
                }
            } catch (e: Exception) {
                Utils.showToast(this@BindingInfoActivity, "网络错误")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    companion object {
        private const val EXTRA_TARGET = "target"

        fun launch(context: Context, target: Class<out Activity>) {
            context.startActivity(Intent(context, BindingInfoActivity::class.java).apply {
                putExtra(EXTRA_TARGET, target)
            })
        }
    }
}
