/*
 * Builds one tag page by adding a word list fragment and a header fragment as children, each given
 * this page's arguments. getScrollView exposes the list's scroll view to the parent pager.
 */
package com.melrador.simba.fragment.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melrador.saasapp.R
import com.melrador.simba.fragment.BaseFragment

class RecommendWordTagListFrg : BaseFragment() {

    lateinit var mView: View

    private var recommendListFrg = RecommendWordListFrg()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mView = View.inflate(activity, R.layout.fragment_recommend_word_tag_list, null)

        // After recreation the child manager has already restored the list fragment, so it is
        // reused instead of a second one being added.
        val restoredList = childFragmentManager.findFragmentById(R.id.recommend_rv) as? RecommendWordListFrg
        if (restoredList != null) {
            recommendListFrg = restoredList
        } else {
            recommendListFrg = RecommendWordListFrg()
            recommendListFrg.arguments = arguments
            childFragmentManager.beginTransaction().add(R.id.recommend_rv, recommendListFrg).commit()
        }

        if (childFragmentManager.findFragmentById(R.id.recommend_header) == null) {
            val headerFrg = RecommendWordHeaderFrg()
            // Adds type "0" to this page's arguments before passing them to the header fragment.
            arguments?.putString("type","0")
            headerFrg.arguments = arguments
            childFragmentManager.beginTransaction().add(R.id.recommend_header, headerFrg).commit()
        }
        return mView
    }

    /**
     * Before onCreateView runs, this delegates to the default instance, which has never been
     * added.
     */
    fun getScrollView(): View = recommendListFrg.getScrollView()
}
