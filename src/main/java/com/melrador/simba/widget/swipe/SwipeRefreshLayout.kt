package com.melrador.simba.widget.swipe

import android.content.Context
import android.util.AttributeSet

/**
 * The app's pull-to-refresh layout: a pull down on its list, when the list is at its top,
 * shows the spinner and calls the OnRefreshListener.
 */
class SwipeRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    androidx.swiperefreshlayout.widget.SwipeRefreshLayout(context, attrs) {

    interface OnRefreshListener : androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
}
