/*
 * Shows a confirmation dialog with an optional title, a content message and one or two buttons,
 * built on BottomView from an inflated layout. The constructors only store the texts, and show()
 * then runs initUI, initData and initEvent in that order. Those steps bind the views, fill and
 * hide them according to which texts are empty, and attach click handlers. Each button click runs
 * its optional callback and then dismisses the dialog.
 */
package com.wellaria.huolala.porter.dialog

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.wellaria.huolala.porter.R

class CommonButtonDialog : BottomView {

     /**
      * Used for display density and for building the rounded backgrounds in initUI.
      */
     var mContext: Activity

     private lateinit var mTvTitle: TextView

     private lateinit var mTvHasTitleContent: TextView

     private lateinit var mTvNoTitleContent: TextView

     private lateinit var mTvCancel: TextView

     private lateinit var mTvConfirm: TextView

     private lateinit var mViewLine: View

     private lateinit var mRlDialogWrap: FrameLayout

     private lateinit var mScrollView: View

    /**
     * Copied from the argument to show() and read by initEvent, so it must be assigned before
     * initEvent runs.
     */
    private var mCanceledOnTouchOutside: Boolean = false

    private var mTitle: CharSequence

    private var mContent: CharSequence

    private var mCancelBtnText: CharSequence

    private var mConfirmBtnText: CharSequence

    /**
     * Called by the cancel button and read at click time, so a callback set after show() still
     * takes effect; when null, the click only dismisses.
     */
    private var callBackLeft: (() -> Unit)? = null

    /**
     * Called by the confirm button in the same way as callBackLeft.
     */
    private var callBackRight: (() -> Unit)? = null

    constructor(
        context: Activity,
        content: CharSequence,
        title: CharSequence,
        cancelBtnText: CharSequence,
        confirmBtnText: CharSequence
    ) : super(
        context,
        R.style.common_bottom_view_theme_default,
        LayoutInflater.from(context).inflate(
            R.layout.common_button_dialog,
            null
        )
    ) {
        mContext = context
        mTitle = title
        mContent = content
        mCancelBtnText = cancelBtnText
        mConfirmBtnText = confirmBtnText
    }

    /**
     * Passes the default button labels, so both buttons stay visible.
     */
    constructor(
        context: Activity,
        content: CharSequence,
        title: CharSequence
    ) : this(context, content, title, "取消", "确定")

    /**
     * The title is empty here, which hides the title and puts the content in the no-title
     * TextView.
     */
    constructor(
        context: Activity,
        content: CharSequence
    ) : this(context, content, "", "取消", "确定")

    fun setCallBackLeft(callback: (() -> Unit)) {
        callBackLeft = callback
    }

    fun setCallBackRight(callback: (() -> Unit)) {
        callBackRight = callback
    }

    /**
     * The height is in pixels. mScrollView is lateinit and is bound only in initUI, so calling
     * this before show() throws UninitializedPropertyAccessException.
     */
    fun setContentHeight(height: Int) {
        mScrollView.layoutParams.height = height
        mScrollView.requestLayout()
    }

    fun isShow(): Boolean {
        // Returns false while BottomView has no dialog.
        return dialog?.isShowing ?: false
    }

    /**
     * Picks the same TextView that initData fills for the current title. Both fields are lateinit,
     * so this works only after show().
     */
    fun getContentTextView(): TextView {
        return if (mTitle.isEmpty()) {
            mTvNoTitleContent
        } else {
            mTvHasTitleContent
        }
    }

    /**
     * Calling show() again reruns all three steps, which rebinds the views and replaces the
     * listeners.
     */
    override fun show(canceledOnTouchOutside: Boolean) {
        super.show(canceledOnTouchOutside)
        mCanceledOnTouchOutside = canceledOnTouchOutside
        initUI()
        initData()
        initEvent()
    }

    private fun initUI() {
        mTvTitle = view.findViewById(R.id.tv_title)
        val paint = mTvTitle.paint
        paint.isFakeBoldText = true
        mTvHasTitleContent = view.findViewById(R.id.tv_has_title_content)
        mTvNoTitleContent = view.findViewById(R.id.tv_no_title_content)
        mTvCancel = view.findViewById(R.id.tv_cancel)
        mTvConfirm = view.findViewById(R.id.tv_confirm)
        mViewLine = view.findViewById(R.id.view_line)
        mRlDialogWrap = view.findViewById(R.id.rl_dialog_wrap)
        mScrollView=view.findViewById(R.id.scroll_view)
        val density = mContext.resources.displayMetrics.density

        // Converts 8 dp to pixels: at density 3.0 the radius is 24 px.
        val cornerRadius = 8 * density
        val viewDialog: View = view.findViewById(R.id.layout_dialog)
        HllRoundBackground
            .with(mContext)
            .cornerWithPx(cornerRadius)
            .solid(R.color.white)
            .into(viewDialog)

        // Round only the outer bottom corners of the visible button(s)
        if (mCancelBtnText.isEmpty()) {
            // With no cancel label, confirm is the only visible button, so it takes both lower
            // corners.
            val background = HllRoundBackground.with(mContext)
                .solid(R.color.white)
                .cornerWithPx(
                    0f,
                    0f,
                    cornerRadius,
                    cornerRadius
                )
            background
                .intoRipple(mTvConfirm)
        } else {
            // The cancel button gets one lower corner and the confirm button gets the other,
            // matching the two-button layout.
            val backgroundLeft = HllRoundBackground.with(mContext)
                .solid(R.color.white)
                .cornerWithPx(
                    0f,
                    0f,
                    cornerRadius,
                    0f
                )
            backgroundLeft
                .intoRipple(mTvCancel)

            val backgroundRight = HllRoundBackground.with(mContext)
                .solid(R.color.white)
                .cornerWithPx(
                    0f,
                    0f,
                    0f,
                    cornerRadius
                )
            backgroundRight
                .intoRipple(mTvConfirm)
        }
    }

    private fun initData() {
        mTvTitle.text = mTitle
        mTvCancel.text = mCancelBtnText
        mTvConfirm.text = mConfirmBtnText
        // An empty title switches the dialog to the no-title TextView, so exactly one content view
        // is visible.
        if (mTitle.isEmpty()) {
            mTvTitle.visibility = View.GONE
            mTvHasTitleContent.visibility = View.GONE
            mTvNoTitleContent.visibility = View.VISIBLE
            mTvNoTitleContent.text = mContent
        } else {
            mTvTitle.visibility = View.VISIBLE
            mTvHasTitleContent.visibility = View.VISIBLE
            mTvNoTitleContent.visibility = View.GONE
            mTvHasTitleContent.text = mContent
        }

        // The divider is hidden together with the cancel button, so a lone confirm button has no
        // stray line.
        if (mCancelBtnText.isEmpty()) {
            mTvCancel.visibility = View.GONE
            mViewLine.visibility = View.GONE
        } else {
            mTvCancel.visibility = View.VISIBLE
            mViewLine.visibility = View.VISIBLE
        }
    }

    private fun initEvent() {
        // The outer wrapper dismisses on tap only when requested; otherwise no listener is set on
        // it here.
        if (mCanceledOnTouchOutside) {
            mRlDialogWrap.setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    dismiss()
                }
            })
        }
        mTvCancel.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Exceptions from the callback are caught and logged, so dismiss() below still
                // runs.
                callBackLeft?.let {
                    try {
                        it.invoke()
                    } catch (e: Exception) {
                        Log.e("Exception", e.localizedMessage.orEmpty())
                    }
                }
                dismiss()
            }
        })
        mTvConfirm.setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Confirm follows the same pattern: the callback runs first, any exception is
                // logged, and then the dialog is dismissed.
                callBackRight?.let {
                    try {
                        it.invoke()
                    } catch (e: Exception) {
                        Log.e("Exception", e.localizedMessage.orEmpty())
                    }
                }
                dismiss()
            }
        })
    }
}
