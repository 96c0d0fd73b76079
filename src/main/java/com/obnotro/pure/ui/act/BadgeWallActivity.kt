/*
 * Shows a two-column grid of six VIP badge images for the level passed in the launch intent, with
 * the badges up to that level in their enabled art and the rest disabled. The companion
 * startActivity writes the level into the "vipLevel" extra that initViews reads back. initViews
 * builds a list of drawable ids and hands it to BadgeWallAdapter, which binds each id to an image.
 * Item clicks open a badge dialog for the tapped position.
 */
package com.obnotro.pure.ui.act

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.BadgeWallAdapter
import com.obnotro.pure.widgets.dialog.DialogFactory

class BadgeWallActivity : BaseActivity() {
    private lateinit var mRecyclerView: RecyclerView

    override fun initViews(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .init()
        setTitle(R.string.badge_wall)
        showArrowBackIcon()
        mRecyclerView = findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        // A missing extra reads as 0, so a launch that skips startActivity shows every badge
        // disabled.
        var vipLevel = intent.getIntExtra("vipLevel", 0)
        if (vipLevel < 0) vipLevel = 0
        val list = mutableListOf<Int>()
        // Level n gives n enabled badges followed by 6 - n disabled ones; level 3, for example,
        // yields badges 1-3 enabled and 4-6 disabled. A level above 6 matches no branch, so the
        // list stays empty and the grid shows nothing.
        when (vipLevel) {
            0 -> {
                list.addAll(arrayListOf(R.drawable.ic_vip_1_badge_disable, R.drawable.ic_vip_2_badge_disable,
                    R.drawable.ic_vip_3_badge_disable, R.drawable.ic_vip_4_badge_disable, R.drawable.ic_vip_5_badge_disable,
                    R.drawable.ic_vip_6_badge_disable))
            }
            1 -> {
                list.addAll(arrayListOf(R.drawable.ic_vip_1_badge_enable, R.drawable.ic_vip_2_badge_disable,
                    R.drawable.ic_vip_3_badge_disable, R.drawable.ic_vip_4_badge_disable, R.drawable.ic_vip_5_badge_disable,
                    R.drawable.ic_vip_6_badge_disable))
            }
            2 -> {
                list.addAll(arrayListOf(R.drawable.ic_vip_1_badge_enable, R.drawable.ic_vip_2_badge_enable,
                    R.drawable.ic_vip_3_badge_disable, R.drawable.ic_vip_4_badge_disable, R.drawable.ic_vip_5_badge_disable,
                    R.drawable.ic_vip_6_badge_disable))
            }
            3 -> {
                list.addAll(arrayListOf(R.drawable.ic_vip_1_badge_enable, R.drawable.ic_vip_2_badge_enable,
                    R.drawable.ic_vip_3_badge_enable, R.drawable.ic_vip_4_badge_disable, R.drawable.ic_vip_5_badge_disable,
                    R.drawable.ic_vip_6_badge_disable))
            }
            4 -> {
                list.addAll(arrayListOf(R.drawable.ic_vip_1_badge_enable, R.drawable.ic_vip_2_badge_enable,
                    R.drawable.ic_vip_3_badge_enable, R.drawable.ic_vip_4_badge_enable, R.drawable.ic_vip_5_badge_disable,
                    R.drawable.ic_vip_6_badge_disable))
            }
            5 -> {
                list.addAll(arrayListOf(R.drawable.ic_vip_1_badge_enable, R.drawable.ic_vip_2_badge_enable,
                    R.drawable.ic_vip_3_badge_enable, R.drawable.ic_vip_4_badge_enable, R.drawable.ic_vip_5_badge_enable,
                    R.drawable.ic_vip_6_badge_disable))
            }
            6 -> {
                list.addAll(arrayListOf(R.drawable.ic_vip_1_badge_enable, R.drawable.ic_vip_2_badge_enable,
                    R.drawable.ic_vip_3_badge_enable, R.drawable.ic_vip_4_badge_enable, R.drawable.ic_vip_5_badge_enable,
                    R.drawable.ic_vip_6_badge_enable))
            }
        }
        val adapter = BadgeWallAdapter(list)
        // Grid position maps to badge level by adding one, so tapping the first cell (position 0)
        // asks UserManager.getVipBadge for level 1. No level check is made, so disabled badges
        // open the dialog too.
        adapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            Count.getInstance().onEvent("badge_page_item_click")
            DialogFactory.showVipBadgeAnimator(this, UserManager.getVipBadge(position + 1))
        }
        mRecyclerView.adapter = adapter
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context, vipLevel: Int) {
            val intent = Intent(context, BadgeWallActivity::class.java)
            intent.putExtra("vipLevel", vipLevel)
            context.startActivity(intent)
        }
    }

    /**
     * The layout must contain the R.id.recyclerView view that initViews looks up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_badge_wall
    }

}
