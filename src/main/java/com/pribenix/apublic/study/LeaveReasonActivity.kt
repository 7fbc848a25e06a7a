/*
 * Screen for recording a leave request or an absence, with a typed reason and a yes/no flag. The
 * is_kc extra switches the title and hint between absence and leave, and on submit it decides
 * whether kcClass or leaveClass is called. A non-empty lesson_details_id overrides that choice and
 * always calls leaveNewClass. Submits are throttled to one per second through curTime, and the
 * screen shows a toast and closes once handleSuccessLiveData fires.
 */
package com.pribenix.apublic.study

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity

class LeaveReasonActivity : BaseActivity(R.layout.activity_leave_reason) {
    /**
     * True when launched for an absence rather than a leave; read from the is_kc extra in init.
     */
    private var isKC: Boolean = false
    private var studentIds: String = ""

    companion object {
        fun launch(
            context: Context,
            id: String,
            lesson_details_id: String,
            is_kc: Boolean = false,
            studentIds: String
        ) {
            val intent = Intent(context, LeaveReasonActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("is_kc", is_kc)
            intent.putExtra("lesson_details_id", lesson_details_id)
            intent.putExtra("studentIds", studentIds)
            context.startActivity(intent)
        }
    }

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }
    /**
     * Toggled by tapping the llRadio row and sent as "1" when set or "0" otherwise; it starts set.
     */
    private var isSelect: Boolean = true

    override fun init() {
        isKC = intent.getBooleanExtra("is_kc", false)
        // Cast to String, so the studentIds extra must be present.
        studentIds = intent.getStringExtra("studentIds") as String
        findViewById<View>(R.id.bar).findViewById<TextView>(R.id.tvTitle).text =
            if (isKC) "旷课" else "请假"
        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }
        findViewById<EditText>(R.id.etText).hint =
            if (isKC) "请输入旷课事由" else "请输入请假事由"
        findViewById<LinearLayout>(R.id.llRadio).setOnClickListener {
            isSelect = !isSelect
            findViewById<ImageView>(R.id.img).setImageResource(
                if (isSelect) R.mipmap.discount_selected else R.mipmap.discount_normal
            )
        }
        findViewById<Button>(R.id.btnEnsure).setOnClickListener {
            // Clicks within 1000 ms of the last accepted one are rejected; because curTime starts
            // at 0, the first click always passes.
            if (System.currentTimeMillis() - curTime < 1000) {
                ToastUtils.s(this, "操作频繁，稍后再试！")
                return@setOnClickListener
            }
            curTime = System.currentTimeMillis()
            val reason = findViewById<EditText>(R.id.etText).text.toString().trim()
            if (reason.isEmpty()) {
                ToastUtils.s(this, if (isKC) "请输入旷课事由" else "请输入请假事由")
                return@setOnClickListener
            }
            // A non-empty lesson_details_id takes priority over is_kc and id, and studentIds is
            // not sent on this path.
            if ((intent.getStringExtra("lesson_details_id") as String).isNotEmpty()) {
                mViewModel.leaveNewClass(
                    intent.getStringExtra("lesson_details_id") ?: "",
                    if (isSelect) "1" else "0",
                    reason
                )
            } else {
                if (isKC) {
                    mViewModel.kcClass(
                        intent.getStringExtra("id") ?: "",
                        if (isSelect) "1" else "0",
                        reason,
                        studentIds
                    )
                } else {
                    mViewModel.leaveClass(
                        intent.getStringExtra("id") ?: "",
                        if (isSelect) "1" else "0",
                        reason,
                        studentIds
                    )
                }
            }
        }
        mViewModel.handleSuccessLiveData.observe(this) {
            ToastUtils.s(this, "操作成功")
            finish()
        }
    }

    /**
     * Millisecond timestamp of the last accepted submit click; as a property it is initialized at
     * construction, before init runs.
     */
    private var curTime: Long = 0L


}
