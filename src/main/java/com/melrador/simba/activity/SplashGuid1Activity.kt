/*
 * Shows four guide images in a ViewPager and leaves for LoginActivity from the last page, either
 * by a tap or by a long enough left swipe. dispatchTouchEvent stores the screen x of every
 * touch-down in touchDownRawX before any child view handles it. The pager's touch listener
 * compares that value with the release position to measure the swipe, then returns false so the
 * pager still pages normally.
 */
package com.melrador.simba.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.melrador.saasapp.R
import kotlinx.android.synthetic.main.activity_splash_guid.*

class SplashGuid1Activity : BaseActivity() {
    // Screen x of the most recent ACTION_DOWN, seen even when a child view takes the touch.
    private var touchDownRawX = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            touchDownRawX = ev.rawX
        }
        // It always delegates, so recording the position never changes how events are delivered.
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_guid)
        val list = arrayListOf(
            R.drawable.splash_guid_01,
            R.drawable.splash_guid_02,
            R.drawable.splash_guid_03,
            R.drawable.splash_guid_04
        )
        val pager = guid_vp
        // Each page is a new ImageView that serves as its own key, so isViewFromObject can compare
        // by identity and destroyItem can remove it directly.
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int {
                return list.size
            }

            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            @SuppressLint("ClickableViewAccessibility")
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = ImageView(this@SplashGuid1Activity)
                view.scaleType = ImageView.ScaleType.CENTER_CROP
                view.setImageResource(list[position])

                // Only the last page can be tapped to leave.
                if (position == list.lastIndex) {
                    view.setOnClickListener {
                        startActivity(Intent(this@SplashGuid1Activity, LoginActivity::class.java))
                        finish()
                    }
                }
                container.addView(view)
                return view
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }

        guid_vp.setOnTouchListener(object : View.OnTouchListener {
            private var startX = 0f
            private var endX = 0f

            @SuppressLint("ClickableViewAccessibility")
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // This value is replaced at ACTION_UP by touchDownRawX, so only the
                        // position recorded in dispatchTouchEvent counts.
                        startX = event.x
                    }
                    MotionEvent.ACTION_UP -> {
                        startX = touchDownRawX
                        endX = event.rawX
                        val w = applicationContext.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
                        val screenWidth = Point()
                        w.defaultDisplay.getSize(screenWidth)
                        val weight = screenWidth.x
                        // The threshold uses integer division. With a width of 1080 px it is 270,
                        // and a swipe from rawX 900 to 600 gives 300, which leaves. A rightward
                        // swipe gives a negative difference and never qualifies.
                        if (guid_vp.currentItem == list.lastIndex && startX - endX >= weight / 4) {
                            startActivity(Intent(this@SplashGuid1Activity, LoginActivity::class.java))
                            finish()
                        }
                    }
                }
                // Returning false leaves the event to the ViewPager, so paging keeps working.
                return false
            }
        })
    }
}
