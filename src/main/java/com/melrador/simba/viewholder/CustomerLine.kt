/*
 * Empty item class with no fields, which CustomerLineViewHolder binds.
 */
package com.melrador.simba.viewholder

class CustomerLine {
}
