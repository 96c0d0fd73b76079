/*
 * Shows a host's dollar income for one day, picked on a calendar, as a day list and a week list.
 * Each pick is formatted as yyyy-MM-dd and sent to the view model's fetchDollarReport. The result
 * comes back through liveData, observed in fetchData, and fills two DollarAdapter instances.
 * currentTime is set before every request, so an out-of-range error toast can name the date that
 * was asked for. The adapters are created in setViewsAndEvents, so the result callbacks rely on it
 * having run first.
 */
package com.obnotro.pure.mvvm.report

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.model.response.HostIncomeResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.statement.DollarStatementActivity
import com.obnotro.pure.ui.adapter.DollarAdapter
import com.obnotro.pure.utils.ToastUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.JvmStatic

class HostDollarReportActivity : BaseLifecycleActivity<HostReportViewModel>() {

    companion object {

        @JvmStatic
        @CheckLogin(userDefine = 1)
        fun startActivity(context: Context) {
            val intent = Intent(context, HostDollarReportActivity::class.java)
            context.startActivity(intent)
        }

        // Formats the date as yyyy-MM-dd in the GMT+5:30 time zone
        @SuppressLint("SimpleDateFormat")
        fun local2UTC(date: Date): String {
            var dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            dateFormat.timeZone = TimeZone.getTimeZone("GMT+5:30")
            return dateFormat.format(date)
        }

        /**
         * Formats the current moment as yyyy-MM-dd in the default time zone, unlike local2UTC,
         * which fixes GMT+5:30.
         */
        @SuppressLint("SimpleDateFormat")
        fun today2UTC(): String {
            var dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            var calendar = java.util.Calendar.getInstance()
            calendar.set(java.util.Calendar.DAY_OF_MONTH, calendar.get(java.util.Calendar.DAY_OF_MONTH))
            return dateFormat.format(calendar.time)
        }

    }

    private var mCalendarView: CalendarView? = null
    var mCalendarLayout: CalendarLayout? = null
    private var mWeekLayout: View? = null
    private var mWeekContentLayout: LinearLayout? = null
    private var mWeekSum: TextView? = null
    private var mDaySum: TextView? = null
    private var mDaySumTitle: TextView? = null
    private var mWeekSumTitle: TextView? = null
    /**
     * lateinit: any access before setViewsAndEvents assigns it throws, including from the fetch
     * callbacks.
     */
    private lateinit var mAdapterDay: DollarAdapter
    private lateinit var mAdapterWeek: DollarAdapter
    private var mMonthString = arrayOf<String>()
    /**
     * Whether the week breakdown is expanded; it starts collapsed and flips on each tap of the
     * detail arrow.
     */
    private var showDetail = false
    /**
     * The date string of the latest request; error handling reads it for the out-of-range message.
     */
    private lateinit var currentTime: String

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_history, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The history menu item opens DollarStatementActivity; other items fall through to the
        // default handling.
        if (item.itemId == R.id.action_history) {
            startActivity(Intent(this@HostDollarReportActivity, DollarStatementActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun onError(code: Int, message: String) {
        // Codes 10 and 7002 get the localized out-of-range text with the requested date, and every
        // other code shows the server message as is.
        if (code == 10 || code == 7002) {
            ToastUtil.showLongToast(getString(R.string.out_date_range, currentTime))
        } else {
            ToastUtil.showLongToast(message)
        }
    }

    /**
     * On success the lists take the response; on failure they are reset from a default-constructed
     * HostIncomeResponse, so data from an earlier date is not left on screen.
     */
    override fun fetchData() {
        fetchData(mViewModel.liveData,
            {
                fetchReportSuccess(it, it.time)
            },
            {
                // Same code split as onError, applied to the error object delivered by the
                // observer.
                if (it.errorCode != 10 && it.errorCode != 7002) {
                    ToastUtil.showLongToast(it.errorMsg)
                } else {
                    ToastUtil.showLongToast(getString(R.string.out_date_range, currentTime))
                }
                initData(HostIncomeResponse())
            }, false)
    }

    fun fetchReportSuccess(response: HostIncomeResponse, currentTime: String) {
        initData(response)
    }

    /**
     * Replaces both lists at once, so the day and week views always come from the same response.
     */
    private fun initData(response: HostIncomeResponse) {
        mAdapterDay.setNewData(response.day)
        mAdapterWeek.setNewData(response.week)
    }

    override fun setViewsAndEvents() {
        ImmersionBar
            .with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .init()
        setTitle(R.string.dollar_report)
        showArrowBackIcon()
        mMonthString =
            resources.getStringArray(R.array.month_string_array)
        mCalendarView = findViewById(R.id.calendarView)
        mCalendarLayout = findViewById(R.id.calendarLayout)
        mWeekLayout = findViewById(R.id.week_layout)
        mWeekContentLayout = findViewById(R.id.week_content_layout)
        mWeekSum = findViewById(R.id.week_sum)
        mDaySum = findViewById(R.id.day_sum)
        mDaySumTitle = findViewById(R.id.day_sum_title)
        mWeekSumTitle = findViewById(R.id.week_sum_title)
        // Each list gets its own adapter and a vertical LinearLayoutManager; a missing view is
        // skipped through the safe calls.
        var recyclerViewDay: RecyclerView? = findViewById(R.id.day_recyclerview)
        mAdapterDay = DollarAdapter()
        recyclerViewDay?.adapter = mAdapterDay
        recyclerViewDay?.layoutManager = LinearLayoutManager(this)
        var recyclerViewWeek: RecyclerView? = findViewById(R.id.week_recyclerview)
        mAdapterWeek = DollarAdapter()
        recyclerViewWeek?.adapter = mAdapterWeek
        recyclerViewWeek?.layoutManager = LinearLayoutManager(this)
        mCalendarView?.setOnCalendarInterceptListener(object :
            CalendarView.OnCalendarInterceptListener {
            // No day is intercepted, so earlier days can be selected
            override fun onCalendarIntercept(calendar: Calendar): Boolean {
                return false
            }

            override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {
            }
        })
        mCalendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {}

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                // Only a selection with isClick true triggers a request; selections reported with
                // isClick false leave the screen unchanged.
                if (isClick) {
                    // The week section is shown only when the picked day is today or falls on a
                    // weekend; other days hide it.
                    if (calendar.isCurrentDay || calendar.isWeekend) {
                        mWeekLayout?.visibility = View.VISIBLE
                    } else {
                        mWeekLayout?.visibility = View.GONE
                    }
                    // This formatter uses the device's default zone, while the first load uses
                    // GMT+5:30. The two can name different days: at 23:00 UTC, GMT+5:30 is already
                    // 04:30 of the next day.
                    currentTime = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(calendar.timeInMillis))
                    mViewModel.fetchDollarReport(currentTime)
                }
            }
        })
        val show_detail: ImageView? = findViewById(R.id.show_detail)
        show_detail?.let { imageViewShowDetail ->
            imageViewShowDetail.setSafeOnClickListener {
                // Flips the flag before the animation is built, so fillAfter reflects the new
                // state. When opening, the arrow keeps its rotated end pose; when closing,
                // fillAfter is false and it snaps back after rotating.
                showDetail = !showDetail
                val rotateAnimation: Animation = AnimationUtils.loadAnimation(
                    this@HostDollarReportActivity,
                    R.anim.rotate
                )
                rotateAnimation.interpolator = LinearInterpolator()
                rotateAnimation.fillAfter = showDetail
                imageViewShowDetail.startAnimation(rotateAnimation)
                mWeekContentLayout?.visibility = if (!showDetail) View.GONE else View.VISIBLE
            }
        }
        // Applies the starting collapsed state before any tap, matching showDetail = false.
        mWeekContentLayout?.visibility = if (!showDetail) View.GONE else View.VISIBLE
        // The first request is for today's date as seen in GMT+5:30, set before the call so an
        // error toast can name it.
        currentTime = local2UTC(Date())
        mViewModel.fetchDollarReport(currentTime)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_dollar_report
    }

    override fun getViewModelClass(): Class<HostReportViewModel> {
        return HostReportViewModel::class.java
    }

    /**
     * Overload of the private initData(response); it does nothing, because loading starts in
     * setViewsAndEvents.
     */
    override fun initData(savedInstanceState: Bundle?) {
    }

}
