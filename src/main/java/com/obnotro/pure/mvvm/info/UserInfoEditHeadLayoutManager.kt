/*
 * A four-column vertical staggered grid layout manager that reports it cannot scroll in either
 * direction.
 */
package com.obnotro.pure.mvvm.info

import androidx.recyclerview.widget.StaggeredGridLayoutManager

class UserInfoEditHeadLayoutManager : StaggeredGridLayoutManager(4, VERTICAL) {
    // 这里和屏幕滑动没关系，是横竖滚动
    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}
