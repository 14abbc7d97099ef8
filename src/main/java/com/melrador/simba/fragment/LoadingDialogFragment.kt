/*
 * Shows a modal loading dialog whose content is picked by a style number stored in the fragment
 * arguments. `newInstance` writes that number, `onCreateView` reads it to pick and inflate one of
 * four layouts, and `onStart` then makes the dialog window transparent and full width. Only the
 * second style adds code-driven motion, a rotating image.
 */
package com.melrador.simba.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.fragment.app.DialogFragment

import com.melrador.saasapp.R

const val ThemeStyleDefault = 0
const val ThemeStyleOne = 1
const val ThemeStyleTwo = 2
const val ThemeStyleSuccess = 3

/** 进度条 Loading */

class LoadingDialogFragment: DialogFragment() {

     companion object{
         /**
          * The style goes into the arguments Bundle under the key "themeStyle", so `onCreateView`
          * can read it back whenever the fragment builds its view.
          */
         fun newInstance(themeStyle:Int = ThemeStyleDefault): LoadingDialogFragment {
             val fragment = LoadingDialogFragment()
             val bundle = Bundle()
             bundle.putInt("themeStyle",themeStyle)
             fragment.arguments = bundle
             return fragment
         }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Touching outside the dialog does not close it, so it stays up until the code that showed
        // it removes it.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.attributes?.windowAnimations = R.style.dialog_receive
        // The title bar is removed here, before the dialog gets this view as its content.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // If there are no arguments, or the style is any value other than 1, 2 or 3, the view
        // falls through to `normal_loading`. For example, style 3 picks `normal_download_success`,
        // and style 7 picks the default layout.
        val view = if (arguments!=null && arguments?.getInt("themeStyle",ThemeStyleDefault) == ThemeStyleOne )
            View.inflate(activity,R.layout.item_custom_loading,null)
        else if(arguments!=null && arguments?.getInt("themeStyle",ThemeStyleDefault) == ThemeStyleTwo )
        {
            val view = View.inflate(activity,R.layout.normal_download_loading,null)
            // Both pivots are 0.5 relative to the view itself, so the image turns about its own
            // centre.
            val animation = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
            )
            // Each turn of 360 degrees takes 1000 ms and repeats up to `Int.MAX_VALUE` times,
            // which is about 68 years of spinning. The linear interpolator keeps the speed even,
            // with no slowdown between turns.
            animation.duration = 1000
            animation.repeatCount = Int.MAX_VALUE
            animation.interpolator = LinearInterpolator()
            animation.fillAfter = true
            val rotate_image = view.findViewById(R.id.iv_loading_down) as ImageView
            rotate_image.startAnimation(animation)
            view
        }
        else if(arguments!=null && arguments?.getInt("themeStyle",ThemeStyleDefault) == ThemeStyleSuccess )
            View.inflate(activity,R.layout.normal_download_success,null)
        else
            View.inflate(activity,R.layout.normal_loading,null)
        return view
    }
    override fun onStart() {
        super.onStart()
        // 获取屏幕的宽度和高度
        val dialog = dialog
        val window = dialog?.window
        // A transparent window background lets only the inflated layout's own drawing show.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val m = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(m)
        // 调用 DialogFragment 对象的 getDialog().getWindow() 获取 Window 对象。
        // 再调用 Window 对象的 getAttributes() 获取 WindowManager.LayoutParams 对象。
        val params = window?.attributes
        //把 WindowManager.LayoutParams 对象的宽设置为 MATCH_PARENT，高设置为 WRAP_CONTENT。

        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        //设置 Window 对象的属性。
        if (window != null) {
            // The changed params are written back so the window applies them.
            window.attributes = params
        }
    }
}
