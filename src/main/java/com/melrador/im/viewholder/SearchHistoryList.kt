/*
 * Wraps search history records so they bind as one row item.
 */
package com.melrador.im.viewholder

import com.melrador.simba.greendao.SearchHistory

class SearchHistoryList (val list:List<SearchHistory>)
