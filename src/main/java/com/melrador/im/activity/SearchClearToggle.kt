package com.melrador.im.activity

import android.widget.ImageView
import com.melrador.commonlib.ex.hide
import com.melrador.commonlib.ex.show
import com.melrador.saasapp.R

// Shows the clear button only while the search text is not empty.
class SearchClearToggle(private val activity: SearchActivity):(String) ->Unit{
    override fun invoke(it: String) {
        if (it.length == 0) {
            // iv_clear is looked up on every text change, so the activity's layout must contain
            // it.
            activity.findViewById<ImageView>(R.id.iv_clear).hide()
        } else {
            activity.findViewById<ImageView>(R.id.iv_clear).show()
        }
    }
}
