/*
 * Backs a ViewPager with an in-memory list of ready-made views, one page per view in list order,
 * adding them to and removing them from the container directly. Because getItemPosition always
 * returns POSITION_NONE, each notifyDataSetChanged makes the pager rebuild every page. Video views
 * are found by the user id they carry, ignoring case, so a departing user's page can be removed.
 */
package com.melrador.livecore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserLiveScreenAdapter extends PagerAdapter {

    /**
     * A view's index here is its page position.
     */
    private List<View> viewList = new ArrayList<>();


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view itself is returned as the page key that isViewFromObject compares by identity.
        View view = viewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    public void setData(List<View> viewList) {
        // The caller's views are copied, so later changes to that list do not affect the pages;
        // null or empty input clears every page.
        this.viewList.clear();
        if (viewList != null && !viewList.isEmpty()) {
            this.viewList.addAll(viewList);
        }
        notifyDataSetChanged();
    }

    public List<View> getData() {
        if (this.viewList == null) {
            this.viewList = new ArrayList<>();
        }
        return viewList;
    }

    public void append(View view) {
        if (this.viewList == null) {
            this.viewList = new ArrayList<>();
        }
        viewList.add(view);
        notifyDataSetChanged();
    }

    public void removeCloudVideoView(String userId) {
        TXCloudVideoView view = findCloudVideoView(userId);
        if (view != null) {
            // Removes the first list element equal to the found view.
            viewList.remove(view);
            notifyDataSetChanged();
        }
    }

    public TXCloudVideoView findCloudVideoView(String userid) {
        TXCloudVideoView result = null;
        // The loop keeps scanning after a match, so when several views carry matching ids the last
        // one is returned.
        for (View view : viewList) {
            if (view instanceof TXCloudVideoView) {
                TXCloudVideoView cursor = (TXCloudVideoView) view;
                if (cursor.getUserId().equalsIgnoreCase(userid)) {
                    result = cursor;
                }
            }
        }
        return result;
    }

    public View first() {
        if (viewList.isEmpty()) {
            return null;
        }
        Iterator<View> iterator = viewList.iterator();
        return iterator.next();
    }

    /**
     * Returns null only for an empty list; an out-of-range index on a non-empty list throws
     * IndexOutOfBoundsException.
     */
    public View get(int i) {
        if (viewList.isEmpty()) {
            return null;
        }
        return viewList.get(i);
    }

    // 总是刷新所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
