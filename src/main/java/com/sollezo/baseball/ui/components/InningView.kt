/*
 * Custom view that draws the base runners as three small diamonds. Each setter stores one base's
 * state and invalidates only when that state changes. onDraw sizes the diamonds from the padded
 * content area on every draw, so the drawing scales with the view's layout size.
 */
package com.sollezo.baseball.ui.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * The three bases as a diamond: second on top, third on the left, first on the right. An occupied
 * base is filled, an empty one only outlined.
 */
class InningView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var base1 = false
    private var base2 = false
    private var base3 = false

    private val occupiedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.rgb(255, 193, 7)
    }

    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
        color = Color.DKGRAY
    }

    /**
     * Reused for each base; drawBase resets it, so onDraw allocates no path.
     */
    private val basePath = Path()

    fun setBase1State(occupied: Boolean) {
        // A call with the current state causes no redraw.
        if (base1 != occupied) {
            base1 = occupied
            invalidate()
        }
    }

    fun setBase2State(occupied: Boolean) {
        if (base2 != occupied) {
            base2 = occupied
            invalidate()
        }
    }

    fun setBase3State(occupied: Boolean) {
        if (base3 != occupied) {
            base3 = occupied
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentWidth = (width - paddingLeft - paddingRight).toFloat()
        val contentHeight = (height - paddingTop - paddingBottom).toFloat()
        // Half the diagonal of one base. The diamond spans 4.2 of them across and 3.1 down, with
        // room for the outline.
        val radius = minOf(contentWidth / 4.2f, contentHeight / 3.1f) - outlinePaint.strokeWidth
        // Example: content of 100 by 80 px at density 1 gives a stroke of 2 and a radius of
        // min(23.8, 25.8) - 2 = 21.8, with an offset of 24.0. Second base then sits at (50, 28),
        // third at (26, 52) and first at (74, 52). A view too small for the stroke draws nothing.
        if (radius <= 0f) return
        val centerX = paddingLeft + contentWidth / 2f
        val centerY = paddingTop + contentHeight / 2f
        val offset = radius * 1.1f

        drawBase(canvas, centerX, centerY - offset / 2f, radius, base2)
        drawBase(canvas, centerX - offset, centerY + offset / 2f, radius, base3)
        drawBase(canvas, centerX + offset, centerY + offset / 2f, radius, base1)
    }

    private fun drawBase(canvas: Canvas, x: Float, y: Float, radius: Float, occupied: Boolean) {
        basePath.reset()
        basePath.moveTo(x, y - radius)
        basePath.lineTo(x + radius, y)
        basePath.lineTo(x, y + radius)
        basePath.lineTo(x - radius, y)
        basePath.close()
        if (occupied) {
            canvas.drawPath(basePath, occupiedPaint)
        }
        // Drawn after the fill so that the outline stays visible around occupied bases.
        canvas.drawPath(basePath, outlinePaint)
    }
}
