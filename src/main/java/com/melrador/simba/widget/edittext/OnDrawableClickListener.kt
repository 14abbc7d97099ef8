/*
 * Callback that receives the side whose compound drawable was tapped.
 */
package com.melrador.simba.widget.edittext

interface OnDrawableClickListener {
    fun onClick(target: DrawablePosition)
}
