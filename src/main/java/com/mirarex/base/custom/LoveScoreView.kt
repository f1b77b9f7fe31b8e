/*
 * Builds a row of star images, one per configured count, and shows a score by switching each star
 * between empty, half and full drawables. Every constructor runs initAttributes, which reads the
 * styled attributes and then adds the star children with their click handlers, so the notNull
 * fields are set before anything else reads them. Taps and outside callers both go through
 * setStar, which stores the score in _scoreStep, redraws every star and posts a RatingNotifier.
 * The click handler reads _scoreStep back to choose between a half step and a full step.
 */
package com.mirarex.base.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.roundToInt
import kotlin.properties.Delegates
import qa.StyleableAttrs
import ra.RatingNotifier

/**
 * 显示评分的自定义视图 [5★]
 * 外部给分，内部接收改变显示
 */
class LoveScoreView : LinearLayout {

    private var emptyStarDrawable: Drawable? = null

    private var fullStarDrawable: Drawable? = null

    private var halfStarDrawable: Drawable? = null

    private var ratingChangeListener: OnRatingChangeListener? = null

    // 默认5星
    private var _scoreCount: Int by Delegates.notNull()
    // 图片宽度（高度，因为是正方形）
    private var _scoreImageSize: Float by Delegates.notNull()
    // 间隔距离
    private var _scorePadding: Float by Delegates.notNull()
    // 评分值
    private var _scoreStep: Float by Delegates.notNull()
    // Half, Full
    private var _stepSize: StepSize by Delegates.notNull()

    constructor(context: Context) : super(context) {
        initAttributes(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(attrs, defStyle)
    }


    /**
     * Initialize view UI components and calls methods call to initialize listeners.
     */
    fun initAttributes(attrs: AttributeSet?, defStyle: Int) {

        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // Load attributes
        val typedArray =
            context.obtainStyledAttributes(attrs, StyleableAttrs.LoveScoreView, defStyle, 0)

        // Attribute values are read by position in StyleableAttrs.LoveScoreView; the star count
        // defaults to 5 and sets how many children are created below.
        this._scoreCount = typedArray.getInteger(0, 5)

        if (typedArray.hasValue(1)) {
            this.emptyStarDrawable = typedArray.getDrawable(1)
        }
        if (typedArray.hasValue(2)) {
            this.fullStarDrawable = typedArray.getDrawable(2)
        }
        if (typedArray.hasValue(3)) {
            this.halfStarDrawable = typedArray.getDrawable(3)
        }

        this._scoreImageSize = typedArray.getDimension(
            4, 20.0F // in px
        )
        this._scorePadding = typedArray.getDimension(5, 10.0F)
        // The starting score is only stored here; the stars below start empty until setStar runs.
        this._scoreStep = typedArray.getFloat(6, 0.0F)
        val scoreStepValue = typedArray.getInt(7, 1)
        // Attribute 7 picks the mode by step value: 0 gives Half, 1 (the default) gives Full, and
        // any other value throws IllegalArgumentException.
        this._stepSize = StepSize.values().firstOrNull { it.step == scoreStepValue }
            ?: throw IllegalArgumentException()

        typedArray.recycle()

        for (index in 0 until _scoreCount) {
            val view = AppCompatImageView(context).apply {
                // A star takes the empty drawable's intrinsic width when that is larger than the
                // configured size; otherwise the size is rounded half up, so 20.4 becomes 20 and
                // 20.5 becomes 21. A missing drawable, or an intrinsic width of -1, falls back to
                // the configured size.
                val params =
                    emptyStarDrawable?.intrinsicWidth?.let { width ->
                        if (width > _scoreImageSize) {
                            LinearLayout.LayoutParams(
                                width,
                                width
                            )
                        } else {
                            LinearLayout.LayoutParams(
                                (_scoreImageSize + 0.5).toInt(),
                                (_scoreImageSize + 0.5).toInt()
                            )
                        }
                    } ?: LinearLayout.LayoutParams(
                        (_scoreImageSize + 0.5).toInt(),
                        (_scoreImageSize + 0.5).toInt()
                    )

                // set margin based on index
                val startMargin = 0
                val topMargin = 0
                // Only the last star has no end margin, so five 20 px stars with 10 px padding
                // span 5*20 + 4*10 = 140 px.
                val endMargin: Int =
                    if (index == _scoreCount - 1) {
                        0
                    } else {
                        _scorePadding.roundToInt()
                    }

                params.setMargins(
                    startMargin,
                    topMargin,
                    endMargin,
                    0
                )
                this.layoutParams = params

                this@apply.setAdjustViewBounds(false)
                this@apply.scaleType = ImageView.ScaleType.FIT_XY
                this@apply.minimumWidth = 10
                this@apply.maxHeight = 10

                this@apply.setImageDrawable(emptyStarDrawable)
            }

            this@LoveScoreView.addView(view)

            // Perform action after user rating
            view.setOnClickListener {
                // Turns the current score into the index of the last lit star: 3.0 gives 2, 2.5
                // gives 2, and 0 gives -1, so when the score is 0 every tap counts as past the lit
                // stars.
                _scoreStep
                    .toInt()
                    .let { rating ->
                        (_scoreStep.toBigDecimal() - rating.toBigDecimal()).toFloat().let { decimal ->
                            if (decimal == 0F) rating - 1
                            else rating
                        }
                    }
                    .let { rating ->
                        if (this@LoveScoreView.indexOfChild(it) > rating) {
                            // A tap beyond the lit stars fills up to and including the tapped
                            // star, e.g. index 4 gives 5.0.
                            setStar(this@LoveScoreView.indexOfChild(it) + 1F)
                        } else if (this@LoveScoreView.indexOfChild(it) == rating) {
                            // In Half mode, a tap on the last lit star toggles it: a full star
                            // drops to index + 0.5, and a half star, found by comparing constant
                            // states, rises to index + 1. In Full mode the tap changes nothing.
                            if (_stepSize != StepSize.Full) {
                                // constantState is the details of image（resolution and etc.）
                                val constantState = view.drawable.current.constantState
                                if (constantState != null && constantState == halfStarDrawable?.constantState) {
                                    // full
                                    setStar(this@LoveScoreView.indexOfChild(it) + 1F)
                                } else {
                                    // half
                                    setStar(this@LoveScoreView.indexOfChild(it) + 0.5F)
                                }
                            }
                        } else {
                            // A tap before the last lit star lowers the score to that star, e.g.
                            // index 0 gives 1.0.
                            setStar(this@LoveScoreView.indexOfChild(it) + 1F)
                        }
                    }
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

    }

    /**
     * Allow to set View UI progress dynamically without user actions.
     *
     * @param rating
     */
    fun setStar(rating: Float) {
        _scoreStep = rating
        // The integer part counts the full stars, and the BigDecimal difference is the fraction,
        // so 2.5 splits exactly into 2 and 0.5.
        val pixel = rating.toInt()
        // 小数部分
        val realRating = (rating.toBigDecimal() - pixel.toBigDecimal()).toFloat()

        // Full
        if (pixel > 0) {
            for (index in 0 until pixel) {
                (getChildAt(index) as ImageView).setImageDrawable(fullStarDrawable)
            }
        }

        // Empty
        if (pixel < _scoreCount) {
            // Empty stars are drawn after the full ones and the half star comes last, so for 2.5
            // children 0 and 1 are full, 3 and 4 empty, and child 2 half.
            for (index in pixel until _scoreCount) {
                (getChildAt(index) as ImageView).setImageDrawable(emptyStarDrawable)
            }
        }

        // Half
        if (realRating > 0) {
            (getChildAt(pixel) as ImageView).setImageDrawable(halfStarDrawable)
        }

        // The notifier is posted on this view with a 200 ms delay, after all images have been
        // updated.
        postDelayed(RatingNotifier(this, rating), 200)
    }

    fun setOnRatingChangeListener(listener: OnRatingChangeListener) {
        this.ratingChangeListener = listener
    }

    interface OnRatingChangeListener {
        fun onRatingChanged(rating: Float)
    }

    enum class StepSize(val step: Int) {
        Half(0), Full(1)
    }
}
