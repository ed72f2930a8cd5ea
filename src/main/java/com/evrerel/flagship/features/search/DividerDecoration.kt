package com.evrerel.flagship.features.search

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a one-pixel line of the given colour below every row but the last.
 */
class DividerDecoration(color: Int) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount - 1) {
            val bottom = parent.getChildAt(i).bottom.toFloat()
            canvas.drawRect(parent.paddingLeft.toFloat(), bottom - 1, (parent.width - parent.paddingRight).toFloat(), bottom, paint)
        }
    }
}
