/*
 * Tool tab screen with two entries. One opens the camera screen. The other opens the sheets
 * screen, or the login screen first when no user id is cached.
 */
package com.pribenix.apublic.tool

import android.content.Intent
import android.widget.LinearLayout
import com.pribenix.apublic.R
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.apublic.sheet.SheetsActivity
import com.pribenix.base.fragment.BaseFragment
import com.pribenix.base.utils.UserCache
import com.pribenix.live.CameraMainActivity

class ToolFragment : BaseFragment(R.layout.fragment_tool) {
    override fun init() {
        // `view!!` throws if `init` runs before the fragment's view exists, so it relies on the
        // base class calling it after inflation.
        view!!.findViewById<LinearLayout>(R.id.cameraContainer).setOnClickListener {
            val intent = Intent(context, CameraMainActivity::class.java)
            startActivity(intent)
        }

        view!!.findViewById<LinearLayout>(R.id.lySheet).setOnClickListener {
            // A null or empty cached user id counts as logged out. Login is then started with
            // `user_type` set to "1" instead of opening the sheets.
            if (UserCache.getUserId(context).isNullOrEmpty()){
                val intent = Intent(context, LoginActivity::class.java)
                intent.putExtra("user_type","1")
                startActivity(intent)
            }else{
                val intent = Intent(context, SheetsActivity::class.java)
                startActivity(intent)
            }

        }
    }

    companion object{
        /**
         * Returns a plain instance with no arguments, typed as the base fragment.
         */
        fun newInstance(): BaseFragment {
            return ToolFragment()
        }
    }
}
