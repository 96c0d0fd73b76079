/*
 * Shows the daily ranking screen. It fills a header with the current user's name, round avatar and
 * today's charge from UserInfo, then puts a RankingChildFragment into fragmentGroup to show the
 * list. Callers open it through the companion's startActivity, which passes no extras.
 */
package com.obnotro.pure.mvvm.rank.daily

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.mvvm.rank.RankingChildFragment
import com.obnotro.pure.utils.ViewUtils

/**
 *  描述： 每日榜
 *
 */
class DailyRankActivity : BaseActivity() {
    companion object {
        @JvmStatic
        fun startActivity(context: Context) {
            val intent = Intent(context, DailyRankActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        setTitle(R.string.daily_ranking)
        showArrowBackIcon()

        val name = findViewById<TextView>(R.id.name)
        ViewUtils.setText(name, UserInfo.name)

        val header = findViewById<ImageView>(R.id.header)
        // Loads UserInfo.headUrl cropped to a circle, and until it arrives shows the placeholder
        // UserManager picks from the user's gender.
        ImageLoader.getInstance().display(this, ImageConfig.Builder()
            .url(UserInfo.headUrl)
            .setCircle()
            .placeholder(UserManager.getDefaultHeader(UserInfo.gender))
            .into(header).build())

        val todayCharge = findViewById<TextView>(R.id.golds)
        ViewUtils.setText(todayCharge, UserInfo.todayCharge.toString())

        // replace leaves at most one fragment in fragmentGroup, and commit only schedules the
        // transaction, so the fragment attaches after initViews returns.
        val fragment = RankingChildFragment.newInstance(1, "d", 2)
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.fragmentGroup, fragment)
        fragmentTransaction.commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_daily_rank
    }

}
