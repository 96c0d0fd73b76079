/*
 * Runs the settings screen: it builds a filtered list of setting rows, sends each row tap to its
 * action by comparing the row title with string resources, and handles logout, account deletion
 * and language change. Logout and environment changes both go through deleteToken, which turns off
 * Firebase messaging auto-init and deletes the instance ID inside a five-second timeout before
 * asking the view model to log out. The view model's logout and delete-account LiveData both lead
 * to logoutSuccess. That method clears the user, deletes local files, waits for the session to
 * empty, then restarts at the splash screen and kills the process.
 */
package com.obnotro.pure.mvvm.settings

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.gyf.immersionbar.ImmersionBar
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.core.App
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.http.schedulers.SchedulerProvider
import com.obnotro.pure.model.SettingsListBean
import com.obnotro.pure.mvvm.activity.AboutActivity
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.feedback.FeedbackActivity
import com.obnotro.pure.mvvm.search.SearchActivity
import com.obnotro.pure.mvvm.splash.SplashActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.SettingsAdapter
import com.obnotro.pure.utils.AppLanguageUtil
import com.obnotro.pure.utils.FileUtils
import com.obnotro.pure.utils.PackageUtils
import com.obnotro.pure.utils.ToastUtil
import com.zenbetec.environmentswitcher.EnvironmentSwitchActivity
import com.zenbetec.environmentswitcher.EnvironmentSwitcher

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.system.exitProcess

class SettingsActivity : BaseLifecycleActivity<SettingsViewModel>() {

    /**
     * Assigned in setViewsAndEvents but read in initData, so setViewsAndEvents must run first or
     * the lateinit access throws.
     */
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Holds only the rows that pass the filter, so onItemClick's position indexes this filtered
     * list, not the full titles array.
     */
    private lateinit var adapter: SettingsAdapter

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun getViewModelClass(): Class<SettingsViewModel> = SettingsViewModel::class.java

    override fun initData(savedInstanceState: Bundle?) {
        adapter = SettingsAdapter()

        val list = ArrayList<SettingsListBean>()
        val titles = resources.getStringArray(R.array.appsetting_item_title_array)
        for (i in titles.indices) {
            val bean = SettingsListBean()
            bean.title = titles[i]
            // type keeps the index in the full array, not the list position: if entry 2 is hidden,
            // entry 3 keeps type 3 but sits at position 2.
            bean.type = i
            // The environment row is always left out, the accept-call row is left out for hosts,
            // and the delete-account row is left out when nobody is logged in.
            if (bean.title != getString(R.string.appsetting_item_environment)
                && !(UserManager.isHost && bean.title == getString(R.string.accept_call_me))
                && !(!UserManager.isLogin && bean.title == getString(R.string.delete_account))
            ) {
                // Only the accept-call row gets a switch, and it starts from the stored
                // UserInfo.isAcceptCall value.
                if (bean.title == getString(R.string.accept_call_me)) {
                    bean.hasSwitch = true
                    bean.isCheck = UserInfo.isAcceptCall
                }
                list.add(bean)
            }
        }
        adapter.setNewData(list)
        adapter.setOnItemClickListener { _, _, position ->
            onItemClick(position)
        }
        // Switch changes are matched by title, and only the accept-call row reacts; any other
        // title falls through the when with no effect.
        adapter.setOnCheckListener { isCheck, bean ->
            when (bean.title) {
                getString(R.string.accept_call_me) -> mViewModel.switchAccept(isCheck)
            }
        }
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
    }

    override fun setViewsAndEvents() {
        setTitle(R.string.appsetting_title)
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true)
            .init()
        showArrowBackIcon()
        mRecyclerView = findViewById(R.id.recyclerview)
        // Any environment change runs the same token deletion as the logout button, so switching
        // environment ends in logout and an app restart.
        EnvironmentSwitcher.addOnEnvironmentChangeListener { from, to, valueName ->
            deleteToken()
        }
        val logout = findViewById<Button>(R.id.logout)
        logout.setSafeOnClickListener {
            // The loading indicator is hidden again only on deleteToken's error path or in
            // logoutSuccess.
            showLoading()
            deleteToken()
        }
    }

    private fun onItemClick(position: Int) {
        // Actions are chosen by comparing the title with the resource strings, so an array entry
        // that differs from its string resource matches no branch and the tap does nothing.
        val bean = adapter.data[position]
        val keyTitle = bean.title
        if (keyTitle == getString(R.string.appsetting_item_rateus)) {
            // Opens the store only when Play Services reports SUCCESS; otherwise Google's error
            // dialog is shown instead, and the event is counted either way.
            if (GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS
            ) {
                goToMarket(
                    this,
                    packageName
                )
            } else {
                GoogleApiAvailability.getInstance().getErrorDialog(
                    this,
                    11111,
                    2040
                ).show()
            }
            Count.getInstance().onEvent("appsettings_rateus_click")
        } else if (keyTitle == getString(R.string.appsetting_item_about)) {
            startActivity(Intent(this, AboutActivity::class.java))
            Count.getInstance().onEvent("appsettings_about_click")
        } else if (keyTitle == getString(R.string.appsetting_item_environment)) {
            EnvironmentSwitchActivity.launch(this@SettingsActivity)
        } else if (keyTitle == getString(R.string.search_sumbit)) {
            Count.getInstance().onEvent("main_enter_search")
            SearchActivity.startActivity(this)
        } else if (keyTitle == getString(R.string.feedback_title)) {
            Count.getInstance().onEvent("nav_feedback_click")
            startActivity(Intent(this, FeedbackActivity::class.java))
        } else if (keyTitle == getString(R.string.change_language)) {
            // The current index is preselected, and picking the same index again changes nothing.
            val since = UserInfo.appLanguageSelect
            MaterialDialog(this).show {
                title(R.string.choose_language)
                listItemsSingleChoice(R.array.support_languages, initialSelection = since) { _, index, _ ->
                    if (index != since) {
                        UserInfo.appLanguageSelect = index
                        AppLanguageUtil.changeLanguage(this@SettingsActivity)
                        // Restart the app so the new language is applied everywhere
                        val intent = Intent(this@SettingsActivity, SplashActivity::class.java)
                        // NEW_TASK with CLEAR_TASK drops the existing back stack. Killing the
                        // process right after means the splash screen starts in a fresh process
                        // that reads the new language choice.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        Process.killProcess(Process.myPid())
                        exitProcess(0)
                    }
                }
                positiveButton(R.string.submit)
            }
        } else if (keyTitle == getString(R.string.delete_account)) {
            // Deletion runs only after confirmation; its result comes back through
            // deleteAccountLiveData, which fetchData watches.
            MaterialDialog(this@SettingsActivity).show {
                title(R.string.delete_account)
                message(R.string.delete_account_message)
                positiveButton(R.string.delete) {
                    mViewModel.deleteAccount()
                }
                negativeButton(R.string.cancel)
            }
        }
    }

    /**
     * deleteInstanceId is a blocking call. If it throws, or nothing is emitted within 5 seconds,
     * the error branch shows the failure toast and hides loading, and mViewModel.logout is never
     * called.
     */
    private fun deleteToken() {
        val disposable = Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            L.d("111", "start")
            // Auto-init is turned off before the ID is deleted so messaging does not create a new
            // token on its own afterwards.
            FirebaseMessaging.getInstance().isAutoInitEnabled = false
            FirebaseInstanceId.getInstance().deleteInstanceId()
            L.d("111", "complete")
            emitter.onNext(true)
            emitter.onComplete()
        }).timeout(5, TimeUnit.SECONDS)
            .compose(SchedulerProvider.applySchedulers())
            .subscribe({
                L.d("111", "成功")
                mViewModel.logout()
            }, {
                L.d("111", "超时")
                ToastUtil.showShortToast(R.string.logout_failed)
                hideLoading()
            })
        mViewModel.add(disposable)
    }

    /**
     * Successful logout and successful account deletion both lead to the same local cleanup and
     * restart.
     */
    override fun fetchData() {
        fetchData(
            liveData = mViewModel.logoutLiveData,
            success = { logoutSuccess() }
        )

        fetchData(
            liveData = mViewModel.deleteAccountLiveData,
            success = { logoutSuccess() }
        )
    }

    private fun logoutSuccess() {
        val disposable = Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
            UserManager.logout()
            // All three deletions run before the wait, and each result is kept for the emission
            // check below.
            val incomeDeleted = FileUtils.delete(File(App.instance.filesDir, "income"))
            val callChatDeleted = FileUtils.delete(File(App.instance.filesDir, "callchat"))
            val dollarDeleted = FileUtils.delete(File(App.instance.filesDir, "dollar"))
            // Wait until the session has been cleared
            while (!TextUtils.isEmpty(UserInfo.session)) {
                Thread.sleep(200)
            }
            // Another 200 ms pause follows even when the session was already empty on the first
            // check.
            Thread.sleep(200)
            L.d("session ${UserInfo.session}")
            // Emission needs all three deletions to return true; otherwise nothing is emitted and
            // neither the restart nor hideLoading runs.
            if (incomeDeleted && callChatDeleted && dollarDeleted) {
                emitter.onNext(true)
                emitter.onComplete()
            }
        }).compose(SchedulerProvider.applySchedulers())
            .subscribe({
                hideLoading()
                val intent = Intent(this, SplashActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                Process.killProcess(Process.myPid())
                exitProcess(0)
            }, {
                // On error, loading is hidden with no message, and the user stays on this screen.
                hideLoading()
            })
        mViewModel.add(disposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes every environment-change listener, not only the one added in
        // setViewsAndEvents.
        EnvironmentSwitcher.removeAllOnEnvironmentChangeListener()
    }

    companion object {
        /**
         * Builds a market URI for the given package and pins it to the Play Store app when it is
         * installed; otherwise any handler of the market scheme may open it. If nothing can handle
         * it, the ActivityNotFoundException is printed and no screen opens.
         */
        fun goToMarket(context: Context, packageName: String) {
            val uri: Uri = Uri.parse("market://details?id=$packageName")
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            if (PackageUtils.isInstall(context, "com.android.vending")) {
                goToMarket.setPackage("com.android.vending")
            }
            try {
                context.startActivity(goToMarket)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }

}
