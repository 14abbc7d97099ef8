/*
 * Hosts a header fragment and the result list as child fragments, handing both the same arguments.
 * onCreateView adds each child only when its container is empty, so children that the fragment
 * manager restores are reused rather than duplicated. getScrollView forwards to the list's
 * RecyclerView.
 */
package com.melrador.simba.fragment.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.melrador.saasapp.R
import com.melrador.simba.fragment.BaseFragment

class RecommendWordSearchTagListFrg : BaseFragment() {

    private var recommendListFrg = RecommendWordSearchListFrg()
    lateinit var mView :View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = View.inflate(activity, R.layout.fragment_recommend_word_search_tag_list, null)
        val frg = RecommendWordHeaderFrg()
        val bundle = arguments
        if (bundle != null) {
            // The bundle, with type "1" added, goes to the header and also, below, to a newly
            // created list fragment.
            bundle.putString("type","1")
        }
        frg.arguments = bundle
        if (childFragmentManager.findFragmentById(R.id.recommend_header) == null) {
            childFragmentManager.beginTransaction().add(R.id.recommend_header,frg).commit()
        }

        // Replace the initial instance so getScrollView reaches the fragment that is actually
        // added, or the one restored in the container.
        val restoredList = childFragmentManager.findFragmentById(R.id.recommend_rv) as? RecommendWordSearchListFrg
        if (restoredList != null) {
            recommendListFrg = restoredList
        } else {
            recommendListFrg = RecommendWordSearchListFrg()
            recommendListFrg.arguments = bundle
            childFragmentManager.beginTransaction().add(R.id.recommend_rv,recommendListFrg).commit()
        }

        return mView
    }

    /**
     * Works only after onCreateView has set up the list fragment and that fragment's view exists.
     */
    fun getScrollView():View{
       return recommendListFrg.getScrollView()
    }
}
