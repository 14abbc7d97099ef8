/*
 * Stores search terms and reads back the ten newest by creation time.
 */
package com.melrador.simba.greendao.sql

import com.melrador.simba.MainApplication
import com.melrador.simba.greendao.SearchHistory
import com.melrador.simba.greendao.SearchHistoryDao

/**
 * 本地的搜索历史相关
 */
object SearchHistoryDaoSql {
    fun findLast10History():List<SearchHistory>{
        return MainApplication.instance.daoSession.searchHistoryDao.queryBuilder().limit(10).orderDesc(SearchHistoryDao.Properties.CreateTime).list()
    }
    fun insertSearch(string:String){
        // Only the text is set before the insert.
        val ser = SearchHistory()
        ser.text=string
        MainApplication.instance.daoSession.searchHistoryDao.insertOrReplace(ser)
    }
}
