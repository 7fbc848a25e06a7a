/*
 * Shows a student's record: a list of lessons, plus a header with the study plan, name and class
 * when an order id is given. The ids come from the launch intent. fetchData asks the shared
 * BViewModel for the user detail. The userDetailData observer passes each result to setView, which
 * refills the list, the header and the category choices. Two filter bars drop down choice windows.
 * A choice sets lessonType or categoryId and fetches again, and a matching activity result also
 * reloads.
 */
package com.pribenix.apublic.study

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.luck.picture.lib.tools.ToastUtils
import com.pribenix.apublic.R
import com.pribenix.apublic.adapter.StudentInfoAdapter
import com.pribenix.apublic.databinding.HeadviewStudentInfoBinding
import com.pribenix.base.BViewModel
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.bean.Lesson
import com.pribenix.base.bean.UserDetailBean
import com.pribenix.base.utils.UserCache
import com.pribenix.component.popwindow.FilterDownPopWindow
import com.pribenix.component.popwindow.FilterLabel

class StudentInfoActivity : BaseActivity(R.layout.activity_student_info) {

    companion object{
        /**
         * Each argument goes in as an extra under the key that init reads back, so a renamed key
         * must change in both places. canCopy defaults to false.
         */
        fun launch(
            context: Context,
            lessonId: String,
            studentId: String,
            orderId: String,
            productId: String,
            teacherId: String,
            studentName: String,
            canCopy: Boolean = false
        ) {
            Intent(context, StudentInfoActivity::class.java).apply {
                putExtra("lessonId", lessonId)
                putExtra("studentId", studentId)
                putExtra("orderId", orderId)
                putExtra("productId", productId)
                putExtra("teacherId", teacherId)
                putExtra("studentName", studentName)
                putExtra("canCopy", canCopy)
            }.also(context::startActivity)
        }
    }

    private lateinit var studentInfoAdapter: StudentInfoAdapter
    /**
     * Stays null unless orderId is non-empty, and every use goes through ?., so the header updates
     * are skipped without it.
     */
    private var headViewBinding: HeadviewStudentInfoBinding? = null
    private var lessonId: String? = null
    private var studentId: String? = null
    private var orderId: String? = null
    private var productId: String? = null
    private var teacherId: String? = null
    /**
     * This one list is handed to the adapter. setView clears and refills it in place, so the
     * adapter keeps seeing the same object, and the copy listener indexes into it.
     */
    private var mData: ArrayList<Lesson> = ArrayList()
    /**
     * Built on the first tap and reused after that.
     */
    private var sortFilterWindow: FilterDownPopWindow? = null
    private var categoryFilterWindow: FilterDownPopWindow? = null
    /**
     * The third field of each label becomes lessonType: "" for 不限, "1" for 1对1 and "2" for 集体课.
     */
    private lateinit var sortLabels: List<FilterLabel>
    /**
     * Assigned only in setView, so it stays uninitialised until the first detail arrives.
     */
    private lateinit var categoryLabels: ArrayList<FilterLabel>

    // 返回 RESULT_OK 时重新加载数据的请求码
    private val CHANGE_TEXT = 1022

    private val mViewModel: BViewModel by lazy {
        ViewModelProvider(this).get(BViewModel::class.java)
    }

    /**
     * Latest detail; the llMore tap does nothing until one has arrived.
     */
    private var studyPlan: UserDetailBean? = null

    /**
     * Both start empty, the same value the 不限 labels carry, and are sent unchanged to
     * getUserDetail.
     */
    private var lessonType = ""
    private var categoryId = ""

    override fun init() {
        val bar = findViewById<View>(R.id.bar)
        bar.findViewById<TextView>(R.id.tvTitle).text = "学员档案"

        findViewById<View>(R.id.bar).findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        lessonId = intent.getStringExtra("lessonId")
        studentId = intent.getStringExtra("studentId")
        orderId = intent.getStringExtra("orderId")
        productId = intent.getStringExtra("productId")
        teacherId = intent.getStringExtra("teacherId")

        sortLabels = arrayOf(
            FilterLabel("100", "不限", ""),
            FilterLabel("0", "1对1", "1"),
            FilterLabel("1", "集体课", "2")
        ).toList()

        // An empty studentName hides the row. A missing extra gives null, so isEmpty() == true is
        // false and the else branch sets the text to null.
        if(intent.getStringExtra("studentName")?.isEmpty() == true){
            findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
        }else{
            findViewById<TextView>(R.id.tvStudentName).text =
                intent.getStringExtra("studentName")
        }

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = layoutManager
        studentInfoAdapter = StudentInfoAdapter(R.layout.item_student_info, mData, this)
        studentInfoAdapter.setCopy(intent.getBooleanExtra("canCopy", false))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = studentInfoAdapter

        // The header exists only with a non-empty orderId; the binding is bound to the inflated
        // view before it is added to the adapter.
        if (!orderId.isNullOrEmpty()) {
            LayoutInflater.from(this).inflate(R.layout.headview_student_info, null, false)
                .also { view ->
                    headViewBinding = DataBindingUtil.bind(view)
                    studentInfoAdapter.addHeaderView(view)
                }
            headViewBinding?.llMore?.setOnClickListener {
                if(studyPlan != null){
                    StudentInfoDetailActivity.launch(this, studyPlan!!.student_plan)
                }
            }
        }
        // Every child click copies that row's lesson_evaluate as plain text, whatever child was
        // tapped.
        studentInfoAdapter.setOnItemChildClickListener { adapter, view, position ->

            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val bean: ClipData =
                ClipData.newPlainText("simple text", mData[position].lesson_evaluate)
            clipboardManager.setPrimaryClip(bean)
            ToastUtils.s(this, "复制备注成功")
        }
        // The request starts before the observer is registered. LiveData still hands the latest
        // value to an observer once it becomes active, so the result is not lost.
        fetchData()
        mViewModel.userDetailData.observe(this){
            setView(it)
        }

        // Both tags start as "0", so the tag comparisons below always have a string to compare.
        resetTag()
        // The bar first keeps its own tag, then sets both tags to "0", then flips its own. A tap
        // on a closed sort bar gives "1" and a second tap gives "0". Opening sort while category
        // is open closes the category tag.
        findViewById<FrameLayout>(R.id.fy_filter_sort).setOnClickListener {
            findViewById<FrameLayout>(R.id.fy_filter_sort).also { v ->
                val tag = v.tag
                resetTag()
                v.tag = if ("1" == tag) "0" else "1"
            }
            updateUpAndDownArrows()
            onSortFilter(
                "1" == findViewById<FrameLayout>(R.id.fy_filter_sort).tag,
                findViewById(R.id.viewFilterSep)
            )
        }

        findViewById<FrameLayout>(R.id.fy_filter_category).setOnClickListener {
            // The categories come with the first detail; until then a tap does nothing.
            if (!::categoryLabels.isInitialized) return@setOnClickListener
            findViewById<FrameLayout>(R.id.fy_filter_category).also { v ->
                val tag = v.tag
                resetTag()
                v.tag = if ("1" == tag) "0" else "1"
            }
            updateUpAndDownArrows()
            onCategoryFilter(
                "1" == findViewById<FrameLayout>(R.id.fy_filter_category).tag,
                findViewById(R.id.viewFilterSep)
            )
        }
    }

    /**
     * onSelect and onCancel both close the tags and reset the arrows; only onSelect changes
     * lessonType and the label and then fetches again.
     */
    private fun onSortFilter(show: Boolean, view: View) {
        if (sortFilterWindow == null) {
            sortFilterWindow =
                FilterDownPopWindow(
                    this,
                    sortLabels,
                    object : FilterDownPopWindow.FilterLabelListener {
                        override fun onSelect(filterLabel: FilterLabel?) {
                            resetTag()
                            updateUpAndDownArrows()
                            lessonType = filterLabel!!.extra
                            findViewById<TextView>(R.id.tv_filter_sort).text = filterLabel.name
                            fetchData()
                        }

                        override fun onCancel() {
                            resetTag()
                            updateUpAndDownArrows()
                        }
                    },
                    350
                )
        }
        // The window is shown below viewFilterSep on every call.
        sortFilterWindow!!.showDialog(view)

    }

    /**
     * categoryLabels is lateinit and is only assigned in setView(); the tap that leads here waits
     * for it, so the window is built from received data.
     */
    private fun onCategoryFilter(show: Boolean, view: View) {
        if (categoryFilterWindow == null) {
            categoryFilterWindow =
                FilterDownPopWindow(
                    this,
                    categoryLabels,
                    object : FilterDownPopWindow.FilterLabelListener {
                        override fun onSelect(filterLabel: FilterLabel?) {
                            resetTag()
                            updateUpAndDownArrows()
                            findViewById<TextView>(R.id.tv_filter_category).text =
                                filterLabel?.name
                            // categoryId is the chosen category_id, or "" for 不限.
                            categoryId = filterLabel!!.extra
                            fetchData()
                        }

                        override fun onCancel() {
                            resetTag()
                            updateUpAndDownArrows()
                        }
                    },
                    1000
                )
        }
        categoryFilterWindow!!.showDialog(view)
    }



    /**
     * Each label gets the up arrow while its frame's tag is "1" and the down arrow otherwise.
     */
    private fun updateUpAndDownArrows() {
        val downDrawable = resources.getDrawable(R.mipmap.ic_arr_down, null)
        val upDrawable = resources.getDrawable(R.mipmap.ic_arr_up, null)
        //这一步必须要做,否则不会显示.
        downDrawable.setBounds(
            0,
            0,
            downDrawable.minimumWidth,
            downDrawable.minimumHeight
        )
        upDrawable.setBounds(
            0,
            0,
            upDrawable.minimumWidth,
            upDrawable.minimumHeight
        )
        findViewById<TextView>(R.id.tv_filter_sort).setCompoundDrawables(
            null,
            null,
            if (findViewById<FrameLayout>(R.id.fy_filter_sort).tag.equals(
                    "1"
                )
            ) upDrawable else downDrawable,
            null
        )

        findViewById<TextView>(R.id.tv_filter_category).setCompoundDrawables(
            null,
            null,
            if (findViewById<FrameLayout>(R.id.fy_filter_category).tag.equals(
                    "1"
                )
            ) upDrawable else downDrawable,
            null
        )
    }

    /**
     * Marks both filter bars as closed; callers then call updateUpAndDownArrows so the arrows
     * match.
     */
    private fun resetTag() {
        findViewById<FrameLayout>(R.id.fy_filter_sort).tag = "0"
        findViewById<FrameLayout>(R.id.fy_filter_category).tag = "0"
    }

    private fun fetchData() {

        // A null orderId or studentId is sent as "". The second and fifth arguments are always
        // empty. The result arrives through userDetailData, not as a return value.
        mViewModel.getUserDetail(orderId ?: "", "", studentId ?: "", UserCache.userId, "", lessonType, categoryId)
    }

    /**
     * Runs on each detail result and replaces what is shown rather than adding to it.
     */
    private fun setView(data: UserDetailBean){
        mData.clear()
        headViewBinding?.tvEvaluate?.text = data.student_plan
        mData.addAll(data.lesson_list)
        studentInfoAdapter.notifyDataSetChanged()
        headViewBinding?.tvName?.text = data.student_name
        headViewBinding?.tvClassName?.text = data.product_name
        studyPlan = data

        // 获取分类
        categoryLabels = arrayListOf()
        categoryLabels.add(FilterLabel("100", "不限", ""))
        for (category in data.category_list) {
            categoryLabels.add(FilterLabel(category.category_id, category.category_name, category.category_id))
        }
    }

    /**
     * Only CHANGE_TEXT with RESULT_OK reloads, keeping the current lessonType and categoryId.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == CHANGE_TEXT && resultCode == RESULT_OK){
            fetchData()
        }
    }
}
