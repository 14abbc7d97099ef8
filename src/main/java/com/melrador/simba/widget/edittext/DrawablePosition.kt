/*
 * The four sides of the text field where a tappable drawable can sit.
 */
package com.melrador.simba.widget.edittext

enum class DrawablePosition {
    LEFT, RIGHT, TOP, BOTTOM
}
