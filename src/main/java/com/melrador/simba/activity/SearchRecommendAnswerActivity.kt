/*
 * Hosts SearchRecommendAnswerFragment in normal_fl and passes it the question extra. The title bar
 * is set up with a back button and a title, then hidden.
 */
package com.melrador.simba.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.melrador.commonlib.ex.hide
import com.melrador.saasapp.R
import com.melrador.simba.fragment.recommend.SearchRecommendAnswerFragment

import kotlinx.android.synthetic.main.activity_normal.*

/**
 * 常用话术界面
 */
class SearchRecommendAnswerActivity : BaseActivity() {

    companion object {
        /**
         * question defaults to an empty string, so the extra is always present when the activity
         * is started through this method.
         */
        fun start(context: Context?, question: String = "") {
            context?.startActivity(Intent(context, SearchRecommendAnswerActivity::class.java).putExtra("question", question))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_normal)
        title_normal.showBack()
        title_normal.setTitle("常用话术")
        // Runs after showBack and setTitle, so the bar keeps that setup but is not visible.
        title_normal.hide()
        // The fragment is built with newInstance and receives the question read from the intent.
        supportFragmentManager.beginTransaction().replace(
                R.id.normal_fl,
                SearchRecommendAnswerFragment.newInstance(
                        intent.getStringExtra("question")
                )
        ).commit()
    }
}
