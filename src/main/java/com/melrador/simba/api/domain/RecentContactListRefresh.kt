/*
 * Empty class; instances hold no state, so only the type matters.
 */
package com.melrador.simba.api.domain

class RecentContactListRefresh {
}
