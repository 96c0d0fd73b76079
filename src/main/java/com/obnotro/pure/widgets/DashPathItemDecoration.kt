/*
 * Draws a dashed white line between each pair of adjacent visible RecyclerView children, from the
 * desc TextView of one child to the desc TextView of the next. onDrawOver walks the children in
 * order and finds each desc view through a cache keyed by child index. isInside checks that a
 * cached view still sits under that child, and the lookup is redone when it does not. One segment
 * per pair is stroked with the shared Path and Paint.
 */
package com.obnotro.pure.widgets

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.SparseArray
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.utils.SystemUtils

class DashPathItemDecoration : RecyclerView.ItemDecoration() {
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var itemHeight = 0
    private val mPath = Path()

    //动态计算时，存储每个item的TextView,避免多次findViewById
    private val viewCache: SparseArray<TextView> = SparseArray()

    init {
        mPaint.color = Color.parseColor("#ffffff")
        mPaint.style = Paint.Style.STROKE
        //虚线线的宽度
        mPaint.strokeWidth = ScreenUtils.dp2px(1f).toFloat()
        // Dash pattern is 4dp drawn, then a 2dp gap, starting at phase 0.
        mPaint.pathEffect = DashPathEffect(
            floatArrayOf(ScreenUtils.dp2px(4f).toFloat(), ScreenUtils.dp2px(2f).toFloat()),
            0f
        )
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)

        //有多少个child
        val childCount = parent.childCount
        // The loop stops before the last child because each pass pairs child i with child i+1, so
        // zero or one child draws nothing.
        val lastChildIndex = childCount - 1

        //遍历item,i=0开始遍历
        for (i in 0 until lastChildIndex) {
            //两个相邻的item
            val currentChild = parent.getChildAt(i) //当前item
            val nextChild = parent.getChildAt(i + 1) //相邻item

            //item的高度
            itemHeight = currentChild.height

            //获取current里面的圆形
            val currentView: TextView =
                if (viewCache.indexOfKey(i) < 0 || !isInside(viewCache.get(i), currentChild)) {
                    // Each desc view is looked up once per child index. Later passes reuse the
                    // stored view for that index while it still belongs to that child.
                    val findViewById = currentChild.findViewById<TextView>(R.id.desc)
                    viewCache.put(i, findViewById)
                    findViewById
                } else {
                    viewCache.get(i)
                }


            //下一个item的圆形
            val nextView: TextView = if (viewCache.indexOfKey(i + 1) < 0 || !isInside(viewCache.get(i + 1), nextChild)) {
                val findViewById = nextChild.findViewById<TextView>(R.id.desc)
                viewCache.put(i + 1, findViewById)

                findViewById
            } else {
                viewCache.get(i + 1)
            }

            //起点X(前一个item的中心点)
            var startX = 0
            //终点X（下一个item的中心点）
            var endX = 0
            // X is the horizontal center of the desc view, e.g. left 40 and width 20 give 50; the
            // child's own left offset is added only in the RTL branch.
            if (SystemUtils.isRTL()) {
                startX = currentView.left + currentView.width / 2 + currentChild.left
                endX = nextView.left + nextView.width / 2 + nextChild.left
            } else {
                startX = currentView.left + currentView.width / 2
                endX = nextView.left  + nextView.width / 2
            }

            L.d(
                "TAG",
                "i=" + i + ", currentView l=" + currentView.left + " r=" + currentView.right +
                        ",currentChild l=" + currentChild.left + " r=" + currentChild.right + "  startX=" + startX + ",endX=" + endX + " isRtl=" + SystemUtils.isRTL()
            )
            //起点Y（当前item bottom减去item的paddingBottom）
            val startY: Int = currentChild.bottom - (itemHeight - currentView.bottom)
            //终点Y（下一个item原点的上边Y）
            val endY: Int = nextChild.top + nextView.top

            // startY works out to currentChild.top plus currentView.bottom, e.g. child bottom 320,
            // height 120 and view bottom 80 give 320 - 40 = 280; endY is the next desc view's top
            // shifted by the next child's top. Reset so each segment is drawn alone and not added
            // to earlier pairs.
            mPath.reset()
            mPath.moveTo(startX.toFloat(), startY.toFloat())
            mPath.lineTo(endX.toFloat(), endY.toFloat())
            c.drawPath(mPath, mPaint)
        }

    }

    /**
     * Climbs the view's parent chain and returns true only if child is one of its ancestors; a
     * null view or a detached view returns false.
     */
    private fun isInside(view: View?, child: View): Boolean {
        var p = view?.parent
        while (p != null) {
            if (p === child) return true
            p = p.parent
        }
        return false
    }
}
