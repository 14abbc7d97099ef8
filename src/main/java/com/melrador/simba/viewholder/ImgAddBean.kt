/*
 * Empty marker type with no fields; only its type carries meaning.
 */
package com.melrador.simba.viewholder

class ImgAddBean(  )
