package com.pribenix.artlearnteacher.main

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.view.menu.MenuBuilder
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnButtonClickListener
import com.azhon.appupdate.listener.OnDownloadListenerAdapter
import com.azhon.appupdate.manager.DownloadManager
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationPresenter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import com.pribenix.apublic.api.ApiHelper
import com.pribenix.apublic.api.ApiService
import com.pribenix.apublic.api.PushUpdateRequestContent
import com.pribenix.apublic.api.UpdateRequestContent
import com.pribenix.apublic.api.ViewModelFactory
import com.pribenix.apublic.api.login.LoginApiHelper
import com.pribenix.apublic.api.login.LoginViewModelFactory
import com.pribenix.apublic.api.login.PushContent
import com.pribenix.apublic.api.update.UpdateInfo
import com.pribenix.apublic.api.update.UpdateViewModel
import com.pribenix.apublic.login.LoginActivity
import com.pribenix.apublic.login.LoginViewModel
import com.pribenix.apublic.message.MessageViewModel
import com.pribenix.apublic.order.OrderDetailActivity
import com.pribenix.apublic.study.StudyFragment
import com.pribenix.apublic.study.TeacherPartnerDetailActivity
import com.pribenix.apublic.user.UserInfoActivity
import com.pribenix.apublic.utils.AlexStatusBarUtils
import com.pribenix.apublic.utils.NetUtils
import com.pribenix.artlearnteacher.R
import com.pribenix.artlearnteacher.activity.StaticsActivity
import com.pribenix.artlearnteacher.home.HomeFragment
import com.pribenix.artlearnteacher.mine.MineFragment
import com.pribenix.base.BViewModel
import com.pribenix.base.EventBusMessage
import com.pribenix.base.activity.BaseActivity
import com.pribenix.base.network.RetrofitBuilder
import com.pribenix.base.network.Status.ERROR
import com.pribenix.base.network.Status.LOADING
import com.pribenix.base.network.Status.SUCCESS
import com.pribenix.base.utils.QuickUtils
import com.pribenix.base.utils.UserCache
import com.pribenix.base.utils.Utils
import com.pribenix.base.utils.getAppVersionCode
import com.pribenix.base.utils.getAppVersionName
import com.pribenix.component.ZLViewPage
import com.pribenix.push.PushBean
import java.lang.reflect.Field
import kotlinx.coroutines.ExperimentalCoroutinesApi
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity(R.layout.activity_main), OnButtonClickListener {
    private lateinit var homeFragment: HomeFragment
    private val mViewModel: BViewModel by lazy { ViewModelProvider(this).get(BViewModel::class.java) }
    @ExperimentalCoroutinesApi
    private val updateViewModel: UpdateViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(UpdateViewModel::class.java)
    }
    @ExperimentalCoroutinesApi
    private val loginViewModel: LoginViewModel by lazy {
        ViewModelProviders.of(
            this,
            LoginViewModelFactory(LoginApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(LoginViewModel::class.java)
    }
    private var exitTime = 0L

    override fun initTitleBar() {
        supportActionBar?.hide()
        val decorView: View = window.decorView
        val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = option
    }

    override fun init() {
        Log.w("TAG", "updateUserLog: "+ Build.MODEL)
        AlexStatusBarUtils.setTransparentStatusBar(this, null)
        EventBus.getDefault().register(this)
        if (!TextUtils.isEmpty(UserCache.token) && TextUtils.isEmpty(UserCache.getUserName(this))) {
            UserInfoActivity.launch(this)
        }
        homeFragment = HomeFragment.newInstance() as HomeFragment
        findViewById<ZLViewPage>(R.id.homeViewPager).run {
            adapter = HomePagerAdapter(supportFragmentManager,
                listOf(homeFragment,  StudyFragment.newInstance(), MineFragment.newInstance()))
            setNoScrollSwitch(true)
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    this@MainActivity.findViewById<BottomNavigationView>(R.id.bottomNavigation).menu.getItem(position).isChecked =
                        true
                }
            })
        }
        initBottomNavigation()
        initData()
        initPush()
        mViewModel.getSignature()
        mViewModel.signatureData.observe(this,{
            Hawk.put("hawk_signature", it)
        })
    }

    @ExperimentalCoroutinesApi
    private fun initPush() {
        if (QuickUtils.isPad(this)) {
            return
        }
        //本地没有pushId时取极光注册ID，已登录时上传给服务端
        var pushId = UserCache.getPushId(this)
        if (pushId.isNullOrEmpty()) {
            pushId = JPushInterface.getRegistrationID(this)
        }
        Log.w("jpush", "initPush: $pushId")
        if (UserCache.userId.isNullOrEmpty() || pushId.isNullOrEmpty()) {
            return
        }
        loginViewModel.setPushId(PushContent(UserCache.userType, UserCache.userId, UserCache.token, pushId))
            .observe(this, { response ->
                response?.let { res ->
                    when (res.status) {
                        SUCCESS -> {
                        }
                        ERROR -> {
                        }
                        LOADING -> {
                        }
                    }
                }
            })
    }

    private fun initBottomNavigation() {
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setOnNavigationItemSelectedListener {
            if ("首页" == it.title) {
                val outMetrics = windowManager.defaultDisplay.run {
                    Point().also {
                        getRealSize(it)
                    }
                }
                val resolution = "${outMetrics.x}*${outMetrics.y}"
                val netState = NetUtils.getNetworkState(this)
                mViewModel.updateUserLog("教师首页", resolution, netState)
                homeFragment.getData()
            }
            findViewById<ZLViewPage>(R.id.homeViewPager).setCurrentItem(it.order, true)
            true
        }
        initBottomMenuItems()
    }

    private fun initBottomMenuItems() {
        val menuView: BottomNavigationMenuView =
            findViewById<BottomNavigationView>(R.id.bottomNavigation).getChildAt(0) as BottomNavigationMenuView
        //通过反射拿到MenuBuilder
        val c: Class<*> = menuView.javaClass
        var presenterField: Field? = null
        var myMenuField: Field? = null
        try {
            presenterField = c.getDeclaredField("presenter")
            try {
                myMenuField = c.getDeclaredField("menu")
                myMenuField.isAccessible = true
            } catch (e1: NoSuchFieldException) {
                e1.printStackTrace()
                myMenuField = null
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        presenterField!!.isAccessible = true
        myMenuField!!.isAccessible = true
        val presenter =
            presenterField.get(menuView) as BottomNavigationPresenter
        val menu =
            myMenuField.get(menuView) as MenuBuilder
        setBottomClickListener(menuView, menu, presenter, R.id.menu_study)
        setBottomClickListener(menuView, menu, presenter, R.id.menu_mine)
    }

    private fun setBottomClickListener(
        menuView: BottomNavigationMenuView,
        myMenu: MenuBuilder,
        myPresenter: BottomNavigationPresenter,
        resourceId: Int
    ) {
        try {
            menuView.findViewById<View>(resourceId).setOnClickListener { view ->
                //获取到BottomNavigationItemView，也是其实现类。
                val itemData = (view as BottomNavigationItemView).itemData
                //通过调用MenuBuilder的performItemAction()来调用itemData.getItemId()
                if (!UserCache.userId.isNullOrEmpty()) {
                    if (!myMenu.performItemAction(itemData, myPresenter, 0)) {
                        itemData!!.isChecked = true
                    }
                } else {
                    startActivity(Intent(this, LoginActivity::class.java))
                }
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val EXTRA_FROM = "EXTRA_FROM"
        const val EXTRA_FROM_JPUSH = "EXTRA_FROM_JPUSH"
        fun launch(from: String, fromContext: Context) {
            fromContext.startActivity(Intent(fromContext, MainActivity::class.java).apply {
                putExtra(EXTRA_FROM, from)
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            })
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            if (it.getStringExtra(EXTRA_FROM) == EXTRA_FROM_JPUSH) {
                //如果是极光推送带出来的主页
                findViewById<ZLViewPage>(R.id.homeViewPager).setCurrentItem(1,true)
            }
        }
    }

    private fun initData() {
        //如果是极光推送带出来的主页
        if (intent.getStringExtra(EXTRA_FROM) == EXTRA_FROM_JPUSH) {
            findViewById<ZLViewPage>(R.id.homeViewPager).setCurrentItem(1,true)
        }
        updateViewModel.checkUpdate(UpdateRequestContent().apply {
            user_id = UserCache.userId
            token = UserCache.token
            user_type = UserCache.userType
            app_rank = getAppVersionName(this@MainActivity)
        }).observe(this,{
            it?.let {res->
                when(res.status){
                    SUCCESS->{
                        Log.w("TAG", "checkUpdate: "+Gson().toJson(res.data))
                        handleUpgrade(res.data?.data)
                    }
                    else->{}
                }
            }
        })
    }

    private fun handleUpgrade(data: UpdateInfo?) {
        data?.let {
            var version = 0
            try {
                version = it.app_rank.toInt()
            } catch (e: Exception) {

            }
            if (version != 0) {
                if (version > getAppVersionCode(this)) {
                    val apkName = "${it.app_name}.apk"
                    showAppUpdateDialog(
                        it.app_url,
                        apkName,
                        it.update_content,
                        it.app_version,
                        it.must_be_update == "1"
                    )
                }
            }
        }
    }

    private fun showAppUpdateDialog(
        url: String,
        apkName: String,
        description: String,
        versionName: String,
        forceUpgrade: Boolean
    ) {
        val updateConfiguration = UpdateConfiguration()
            //输出错误日志
            .setEnableLog(true)
            //设置是否跳转到安装界面
            .setJumpInstallPage(true)
            //设置进度条的颜色
            .setDialogProgressBarColor(Color.parseColor("#E743DA"))
            //设置按钮的文字颜色
            .setDialogButtonTextColor(Color.WHITE)
            .setShowNotification(true)
            .setShowBgdToast(false)
            .setForcedUpgrade(forceUpgrade)
            .setButtonClickListener(this)
            .setOnDownloadListener(object : OnDownloadListenerAdapter() {
                override fun downloading(max: Int, progress: Int) {
                    // 自行显示下载进度对话框
                    val curr = (progress / max.toDouble() * 100.0).toInt()
                    if (curr > 0) {
                        if (progressDialog == null) {
                            progressDialog = ProgressDialog(this@MainActivity).apply {
                                // 设置标题
                                setTitle("请稍后")
                                // 设置内容
                                setMessage("安装包下载中...")
                                setMax(100)
                                setProgress(0)
                                setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                                show()
                            }
                        } else {
                            progressDialog!!.progress = curr
                        }
                        if (curr == 100) {
                            progressDialog!!.dismiss()
                            // A later download builds a new dialog.
                            progressDialog = null
                        }
                    }
                }
            })
        DownloadManager.getInstance(this)
            .setApkName(apkName)
            .setApkUrl(url)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setShowNewerToast(true)
            .setConfiguration(updateConfiguration)
            .setApkVersionCode(111111)
            .setApkVersionName(versionName.replace("V", ""))
            .setApkDescription(description)
            .download()
    }

    private var progressDialog: ProgressDialog? = null

    override fun onButtonClick(id: Int) {
        Log.e("TAG", id.toString())
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                Utils.showToast(this, "再按一次退出APP")
                exitTime = System.currentTimeMillis()
            } else {
                exitApp()
            }
            return true
        }
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            super.onKeyDown(keyCode, event)
        } else true
    }

    fun exitApp() {
        try {
            Process.killProcess(Process.myPid())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8900 && resultCode == Activity.RESULT_OK) {
            val intent = Intent(this, LoginActivity::class.java)
            intent.putExtra("logined_activity", MainActivity::class.java)
            intent.putExtra("show_close", false)
            startActivity(intent)
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @ExperimentalCoroutinesApi
    fun onMessageEvent(event: EventBusMessage<*>) {
        // 根据Event的code进行判断
        // 处理UI
        if (event.msgType == 103) {
            //跳转至学习页
            findViewById<ZLViewPage>(R.id.homeViewPager).setCurrentItem(1,true)
        } else {
            if (event.data is PushBean) {
                val pushModel = event.data
                when (event.msgType) {
                    1 -> {
                        launch(EXTRA_FROM_JPUSH, applicationContext)
                    }
                    17, 18, 24, 13, 23,29,30,28,20,21,22,27 -> {
                        if ("1" == pushModel.lesson_type) {
                            TeacherPartnerDetailActivity.launch(
                                this,
                                pushModel.id ?: "",
                                pushModel.product_id ?: "",
                                pushModel.lesson_type ?: ""
                            )
                        } else {
                            TeacherPartnerDetailActivity.launch(
                                this,
                                pushModel.id ?: "",
                                pushModel.product_id ?: "",
                                pushModel.lesson_type ?: ""
                            )
                        }
                        return
                    }
                    11 -> {//订单详情
                        OrderDetailActivity.launch(applicationContext, pushModel.id!!)
                    }
                    31 -> {
                        StaticsActivity.launch(this)
                    }
                    else -> {
                    }
                }
            } else if (event.msgType == 101) {
                initPush()
                val outMetrics = windowManager.defaultDisplay.run {
                    Point().also {
                        getRealSize(it)
                    }
                }
                val resolution = "${outMetrics.x}*${outMetrics.y}"
                val netState = com.pribenix.live.utils.NetUtils.getNetworkState(this)
                mViewModel.updateUserLog("教师登录日志", resolution, netState)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private var badge: BadgeDrawable? = null

    fun setBotRed(redNum: Int) {
        if (redNum > 0) {
            badge = findViewById<BottomNavigationView>(R.id.bottomNavigation).getOrCreateBadge(R.id.menu_mine)
            badge?.backgroundColor = Color.parseColor("#ffe85230")
        } else {
            findViewById<BottomNavigationView>(R.id.bottomNavigation).removeBadge(R.id.menu_mine)
        }
    }
    override fun onResume() {
        super.onResume()
        viewModel.getPushCount(PushUpdateRequestContent(UserCache.userId,UserCache.token)).observe(this, { response ->
            response?.let { res ->
                when (res.status) {
                    SUCCESS -> {
                        try {
                            val unreadCount = res.data!!.data.unread_count.toInt()
                            setBotRed(unreadCount)
                        } catch (e: Exception) {
                            setBotRed(0)
                        }
                    }
                    ERROR -> {
                    }
                    LOADING -> {
                    }
                }
            }
        })
    }

    @ExperimentalCoroutinesApi
    private val viewModel: MessageViewModel by lazy {
        ViewModelProviders.of(
            this,
            ViewModelFactory(ApiHelper(RetrofitBuilder.getService(ApiService::class.java, ApiService.BASE_URL)))
        ).get(MessageViewModel::class.java)
    }
}
