/*
 * Empty marker whose instances fill the footer row bound by FooterViewType.
 */
package com.melrador.simba.viewholder

class Footer()
