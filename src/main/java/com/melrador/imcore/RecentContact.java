package com.melrador.imcore;

/**
 * 最近联系人列表项接口
 */

interface RecentContact {
}
