/*
 * Shows a host's daily and weekly report, either income or chat depending on the "type" argument,
 * with a calendar for picking the date and three lists for day, week and big-gift entries.
 * setViewsAndEvents binds the views, builds the adapters, wires the calendar and toggle listeners
 * and sets currentTime to today's date in GMT+5:30. onResume requests the report for currentTime,
 * and each calendar click requests it again for the clicked day. Results come back through the
 * fetchData() hook: success goes to initData, and a failure shows a toast and then clears the
 * lists with an empty response.
 */
package com.obnotro.pure.mvvm.report

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarLayout
import com.haibin.calendarview.CalendarView
import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.model.response.HostIncomeResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.ui.adapter.IncomeAdapter
import com.obnotro.pure.ui.adapter.IncomeGiftAdapter
import com.obnotro.pure.utils.ToastUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class HostReportFragment : BaseLifecycleFragment<HostReportViewModel>() {
    /**
     * Selects both the title strings and which view-model request runs. It stays TYPE_INCOME until
     * setViewsAndEvents reads the arguments.
     */
    private var mType = TYPE_INCOME
    private var mWeekSumTitle: TextView? = null
    private var mDaySumTitle: TextView? = null
    private var mDaySum: TextView? = null
    private var mWeekSum: TextView? = null
    private var mWeekLayout: View? = null
    private var mWeekContentLayout: LinearLayout? = null
    private var mCalendarView: CalendarView? = null
    var mCalendarLayout: CalendarLayout? = null
    /**
     * Month names indexed by month minus one. The array stays empty until setViewsAndEvents loads
     * it from resources.
     */
    private var mMonthString = arrayOf<String>()
    /**
     * The yyyy-MM-dd date last requested. It is lateinit, so setViewsAndEvents must assign it
     * before onResume reads it.
     */
    private lateinit var currentTime: String
    override fun setViewsAndEvents() {
        // Arguments must be present, since newInstance always sets them. If the "type" key is
        // missing, getInt returns 0, which is TYPE_INCOME.
        mType = arguments!!.getInt("type")
        mMonthString = resources.getStringArray(R.array.month_string_array)
        mCalendarView = findViewById(R.id.calendarView)
        mCalendarLayout = findViewById(R.id.calendarLayout)
        mWeekLayout = findViewById(R.id.week_layout)
        mWeekContentLayout = findViewById(R.id.week_content_layout)
        mWeekSum = findViewById(R.id.week_sum)
        mDaySum = findViewById(R.id.day_sum)
        mDaySumTitle = findViewById(R.id.day_sum_title)
        mWeekSumTitle = findViewById(R.id.week_sum_title)
        // Any other type value leaves the titles as the layout defines them.
        if (mType == TYPE_INCOME) {
            mDaySumTitle?.text = getString(R.string.daily_gold_title)
            mWeekSumTitle?.text = getString(R.string.week_gold_title)
        } else if (mType == TYPE_CHAT) {
            mDaySumTitle?.text = getString(R.string.daily_sum)
            mWeekSumTitle?.text = getString(R.string.week_sum)
        }
        val dayRecyclerview = findViewById<RecyclerView>(R.id.day_recyclerview)
        // The lateinit adapters are created here, and initData depends on them existing.
        mAdapterDay = IncomeAdapter()
        dayRecyclerview?.adapter = mAdapterDay
        dayRecyclerview?.layoutManager = LinearLayoutManager(context)
        val weekRecyclerview = findViewById<RecyclerView>(R.id.week_recyclerview)
        mAdapterWeek = IncomeAdapter()
        weekRecyclerview?.adapter = mAdapterWeek
        weekRecyclerview?.layoutManager = LinearLayoutManager(context)
        val bigGiftList = findViewById<RecyclerView>(R.id.big_gift_recyclerview)
        mAdapterGift = IncomeGiftAdapter()
        bigGiftList?.adapter = mAdapterGift
        bigGiftList?.layoutManager = LinearLayoutManager(context)
        // No day is intercepted, so earlier days can be selected
        mCalendarView?.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
            override fun onCalendarIntercept(calendar: Calendar): Boolean {
                return false
            }

            override fun onCalendarInterceptClick(
                calendar: Calendar,
                isClick: Boolean,
            ) {
            }
        })
        mCalendarView?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {}
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                // Only user clicks fetch data, so selections with isClick false change nothing
                // here.
                if (isClick) {
                    // The week section stays visible only for today or a weekend day. For example,
                    // clicking a weekday other than today hides it.
                    if (!calendar.isCurrentDay && !calendar.isWeekend) {
                        mWeekLayout?.visibility = View.GONE
                    } else {
                        mWeekLayout?.visibility = View.VISIBLE
                    }
                    // The clicked day is formatted in the device's default time zone, while the
                    // initial value from local2UTC uses GMT+5:30.
                    currentTime = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date(calendar.timeInMillis))
                    fetchData(currentTime)
                }
            }
        })
        // The month here is 1-based, so month 3 reads mMonthString[2].
        mCalendarView?.setOnMonthChangeListener { year, month ->
            setTitle(mMonthString[month - 1] + " " + year)
        }
        val imageViewShowDetail = findViewById<ImageView>(R.id.show_detail)
        imageViewShowDetail?.setSafeOnClickListener {
            // Each tap flips showDetail, plays the rotate animation and shows or hides the week
            // details to match.
            this@HostReportFragment.showDetail = !this@HostReportFragment.showDetail
            val animation = AnimationUtils.loadAnimation(context, R.anim.rotate)
            animation.interpolator = LinearInterpolator()
            // fillAfter keeps the rotated end state only when opening, so closing lets the icon
            // snap back to its start position.
            animation.fillAfter = this@HostReportFragment.showDetail
            imageViewShowDetail.startAnimation(animation)
            mWeekContentLayout?.visibility =
                if (!this@HostReportFragment.showDetail) View.GONE else View.VISIBLE
        }
        // Starts collapsed because showDetail is false at this point.
        mWeekContentLayout?.visibility =
            if (!showDetail) View.GONE else View.VISIBLE
        // Today's date, formatted in GMT+5:30.
        currentTime = local2UTC(Date())
    }

    private var showDetail = false
    private lateinit var mAdapterDay: IncomeAdapter
    private lateinit var mAdapterWeek: IncomeAdapter
    private lateinit var mAdapterGift: IncomeGiftAdapter
    /**
     * Called by the success handler in fetchData() and simply passes the response on to initData.
     */
    fun fetchReportSuccess(
        response: HostIncomeResponse,
        currentTime: String,
    ) {
        initData(response)
    }

    private fun initData(response: HostIncomeResponse) {
        // A null or empty gift list clears the adapter and refreshes it, so gifts from an earlier
        // day are not left on screen.
        if (response.big_gift_list != null && !response.big_gift_list.isNullOrEmpty()) {
            mAdapterGift.setNewData(response.big_gift_list)
        } else {
            mAdapterGift.data.clear()
            mAdapterGift.notifyDataSetChanged()
        }
        // The day and week lists are always replaced, even when the response is empty.
        mAdapterDay.setNewData(response.day)
        mAdapterWeek.setNewData(response.week)
    }

    override fun initData(savedInstanceState: Bundle?) {}
    override fun onResume() {
        super.onResume()
        // Refetches the last requested date on every resume.
        fetchData(currentTime)
    }

    /**
     * Any type other than TYPE_INCOME or TYPE_CHAT requests nothing.
     */
    private fun fetchData(time: String) {
        if (mType == TYPE_INCOME) {
            mViewModel.fetchIncomeReport(time)
        } else if (mType == TYPE_CHAT) {
            mViewModel.fetchChatReport(time)
        }
    }

    override fun fetchData() {
        // Hands the view model's liveData to the base class with one success handler and one error
        // handler.
        fetchData(mViewModel.liveData, {
            fetchReportSuccess(it, it.time)
        }, {
            // Error codes 10 and 7002 show the out_date_range message filled in with currentTime.
            // Any other code shows the server's errorMsg.
            if (it.errorCode == 10 || it.errorCode == 7002) {
                ToastUtil.showLongToast(getString(R.string.out_date_range, currentTime))
            } else {
                ToastUtil.showLongToast(it.errorMsg)
            }
            // An empty response clears all three lists after any failure.
            initData(HostIncomeResponse())
        }, false)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_income
    override fun getViewModelClass(): Class<HostReportViewModel> = HostReportViewModel::class.java

    companion object {
        const val TYPE_INCOME = 0
        const val TYPE_CHAT = 1

        @JvmStatic
        fun local2UTC(date: Date): String {
            return SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).let {
                it.timeZone = TimeZone.getTimeZone("GMT+5:30")
                it.format(date)
            }
        }

        fun today2UTC(): String {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val date = java.util.Calendar.getInstance()
            date[java.util.Calendar.DATE] = date[java.util.Calendar.DATE]
            return format.format(date.time)
        }

        @JvmStatic
        fun newInstance(type: Int): HostReportFragment {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = HostReportFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
