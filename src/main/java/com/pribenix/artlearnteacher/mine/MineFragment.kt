/*
 * Shows the signed-in user's name, phone, office and avatar from UserCache, or a login prompt
 * while userId is empty. showUser runs in every onResume, so coming back from LoginActivity
 * refreshes the view; init only wires the tap that opens login.
 */
package com.pribenix.artlearnteacher.mine

import android.content.Intent
import com.bumptech.glide.Glide
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.artlearnteacher.R
import com.pribenix.artlearnteacher.main.MainActivity
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.utils.UserCache
import kotlinx.android.synthetic.main.fragment_mine.*

class MineFragment : BaseFragment(R.layout.fragment_mine) {

    override fun init() {
        // Once a user is signed in, the tap does nothing.
        llMineUser.setOnClickListener {
            if (UserCache.userId.isEmpty()) {
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("logined_activity", MainActivity::class.java)
                intent.putExtra("show_close", false)
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        showUser()
    }

    private fun showUser() {
        // Signed out, the phone and office are cleared and the avatar reset, so nothing of an
        // earlier user stays on screen.
        if (UserCache.userId.isEmpty()) {
            tvMineName.text = "点击登录"
            tvMinePhone.text = ""
            tvMineOffice.text = ""
            ivMineAvatar.setImageResource(R.drawable.shell_ic_avatar)
            return
        }
        tvMineName.text = UserCache.getUserName(context)
        tvMinePhone.text = UserCache.getUserPhone(context)
        tvMineOffice.text = UserCache.officeName
        Glide.with(this).load(UserCache.getUserAvatar(context)).placeholder(R.drawable.shell_ic_avatar)
            .circleCrop().into(ivMineAvatar)
    }

    companion object {
        fun newInstance(): BaseFragment {
            return MineFragment()
        }
    }
}
