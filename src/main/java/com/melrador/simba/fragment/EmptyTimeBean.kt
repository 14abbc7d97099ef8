/*
 * Class with no fields or methods, declared in the fragment package.
 */
package com.melrador.simba.fragment

class EmptyTimeBean {

}
