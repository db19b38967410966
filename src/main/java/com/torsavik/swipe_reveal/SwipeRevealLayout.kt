/*
 * Stacks two children and lets the user drag the main one sideways, by up to the secondary view's
 * width, through a ViewDragHelper. On release it settles open or closed, by fling direction or by
 * the halfway point, and the listener hears slide fractions and the resting state. isOpen holds
 * the requested state, and mainLeft() turns it into the main view's x for both onLayout and the
 * animated slide. Drags move views only by offset.
 */
package com.torsavik.swipe_reveal

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import com.torsavik.R
import kotlin.math.abs

/**
 * The first child is the secondary view, revealed from dragEdge when the last child (the main
 * view) is dragged aside. In mode same_level the secondary view moves with the main view.
 */
class SwipeRevealLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {

    /**
     * onSlide gets |left| divided by the secondary width, from 0 when closed to 1 when fully open;
     * the other two fire when the helper goes idle.
     */
    interface SwipeListener {
        fun onClosed(view: SwipeRevealLayout)
        fun onOpened(view: SwipeRevealLayout)
        fun onSlide(view: SwipeRevealLayout, slideOffset: Float)
    }

    companion object {
        const val DRAG_EDGE_LEFT = 1
        const val DRAG_EDGE_RIGHT = 2
        const val MODE_NORMAL = 0
        const val MODE_SAME_LEVEL = 1
    }

    /**
     * Only DRAG_EDGE_LEFT is tested for; every other value behaves as the right edge.
     */
    private var dragEdge = DRAG_EDGE_LEFT
    private val mode: Int
    private val minFlingVelocity: Float
    private val minDistRequestDisallowParent: Int
    private var swipeListener: SwipeListener? = null
    private var isOpen = false

    private val mainView: View get() = getChildAt(childCount - 1)
    private val secondaryView: View get() = getChildAt(0)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.SwipeRevealLayout)
        val density = resources.displayMetrics.density
        dragEdge = a.getInteger(R.styleable.SwipeRevealLayout_dragEdge, DRAG_EDGE_LEFT)
        // Read as dp per second and scaled to pixels: the default 300 at density 2 gives 600.
        minFlingVelocity = a.getInteger(R.styleable.SwipeRevealLayout_flingVelocity, 300) * density
        minDistRequestDisallowParent =
            a.getDimensionPixelSize(R.styleable.SwipeRevealLayout_minDistRequestDisallowParent, density.toInt())
        mode = a.getInteger(R.styleable.SwipeRevealLayout_mode, MODE_NORMAL)
        a.recycle()
    }

    /**
     * Lazy because dragCallback is initialized after this line; built eagerly, the helper would
     * receive a null callback.
     */
    private val dragHelper: ViewDragHelper by lazy { ViewDragHelper.create(this, 1f, dragCallback) }

    private val dragCallback = object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Captures the main view directly and returns false, so touching either child drags
            // the main view.
            dragHelper.captureChildView(mainView, pointerId)
            return false
        }

        override fun getViewHorizontalDragRange(child: View) = secondaryView.width

        // With a 200 px secondary view on the left edge, left 250 becomes 200 and -30 becomes 0;
        // the right edge uses -200..0.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            if (dragEdge == DRAG_EDGE_LEFT) left.coerceIn(0, secondaryView.width)
            else left.coerceIn(-secondaryView.width, 0)

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            if (mode == MODE_SAME_LEVEL) secondaryView.offsetLeftAndRight(dx)
            // Once the main view is at least minDistRequestDisallowParent from 0, the parent, such
            // as a scrolling list, stops taking over the gesture.
            if (abs(left) >= minDistRequestDisallowParent) parent?.requestDisallowInterceptTouchEvent(true)
            // The width check avoids dividing by zero; left 50 over width 200 reports 0.25.
            if (secondaryView.width > 0) swipeListener?.onSlide(this@SwipeRevealLayout, abs(left).toFloat() / secondaryView.width)
            ViewCompat.postInvalidateOnAnimation(this@SwipeRevealLayout)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            val towardsOpen = if (dragEdge == DRAG_EDGE_LEFT) xvel else -xvel
            // A fast fling decides by its direction alone, and a slow release decides by position.
            // With width 200, left 120 opens since 120 > 100, but a fling toward closed closes
            // from there.
            val open = if (abs(xvel) > minFlingVelocity) towardsOpen > 0 else abs(mainView.left) > secondaryView.width / 2
            if (open) open(true) else close(true)
        }

        override fun onViewDragStateChanged(state: Int) {
            if (state != ViewDragHelper.STATE_IDLE) return
            // Judges by where the main view rests, not by isOpen, so a settled drag is reported by
            // its actual position.
            if (mainView.left == 0) swipeListener?.onClosed(this@SwipeRevealLayout)
            else swipeListener?.onOpened(this@SwipeRevealLayout)
        }
    }

    fun setSwipeListener(listener: SwipeListener) {
        swipeListener = listener
    }

    fun setDragEdge(edge: Int) {
        dragEdge = edge
        requestLayout()
    }

    fun open(animation: Boolean) = moveTo(true, animation)

    fun close(animation: Boolean) = moveTo(false, animation)

    private fun moveTo(open: Boolean, animation: Boolean) {
        isOpen = open
        // With one child, mainView and secondaryView are the same view, so only the layout path is
        // taken.
        if (animation && childCount > 1) {
            dragHelper.smoothSlideViewTo(mainView, mainLeft(), 0)
            ViewCompat.postInvalidateOnAnimation(this)
        } else {
            dragHelper.abort()
            requestLayout()
        }
    }

    private fun mainLeft(): Int = when {
        !isOpen -> 0
        dragEdge == DRAG_EDGE_LEFT -> secondaryView.measuredWidth
        else -> -secondaryView.measuredWidth
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            width = maxOf(width, child.measuredWidth)
            height = maxOf(height, child.measuredHeight)
        }
        width = resolveSize(width, widthMeasureSpec)
        height = resolveSize(height, heightMeasureSpec)
        setMeasuredDimension(width, height)
        // Second pass fixes every child to an exact size: match_parent children take the resolved
        // layout size, and the others keep their first-pass size.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val lp = child.layoutParams
            val w = if (lp.width == LayoutParams.MATCH_PARENT) width else child.measuredWidth
            val h = if (lp.height == LayoutParams.MATCH_PARENT) height else child.measuredHeight
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount < 2) return
        val main = mainView
        val secondary = secondaryView
        val left = mainLeft()
        main.layout(left, 0, left + main.measuredWidth, main.measuredHeight)
        val secondaryLeft = when {
            // In same-level mode on the left edge, the secondary view sits just left of the main
            // view: at -width when closed and at 0 when open.
            dragEdge == DRAG_EDGE_LEFT -> if (mode == MODE_SAME_LEVEL) left - secondary.measuredWidth else 0
            // On the right edge it follows the main view's right side; normal mode pins it flush
            // right, so parent 400 and secondary 120 give 280.
            mode == MODE_SAME_LEVEL -> left + main.measuredWidth
            else -> r - l - secondary.measuredWidth
        }
        secondary.layout(secondaryLeft, 0, secondaryLeft + secondary.measuredWidth, secondary.measuredHeight)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        childCount > 1 && dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (childCount < 2) return super.onTouchEvent(event)
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        // Advances a slide started by smoothSlideViewTo one frame at a time; each step passes
        // through onViewPositionChanged, so same-level movement and listener updates follow the
        // animation.
        if (dragHelper.continueSettling(true)) ViewCompat.postInvalidateOnAnimation(this)
    }
}
