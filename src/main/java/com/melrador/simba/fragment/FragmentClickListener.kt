package com.melrador.simba.fragment

/**
 * A fragment's click listener that owns a Matisse event listener.
 */
interface FragmentClickListener
