/*
 * Creates one Retrofit proxy per endpoint interface as a top-level value, each built by
 * Fetch.create from the application context and a host. Most stores share BETA_GW_HOST, while
 * fileStore and ihomeStore use their own hosts.
 */
package com.melrador.simba.api

import com.blankj.utilcode.util.Utils
import com.melrador.simba.BETA_GW_HOST
import com.melrador.simba.IHOME_HOST
import com.melrador.simba.UNIFY_FILE

/**
 * These top-level values are all initialised together, in declaration order, the first time any
 * one of them is read, so every Fetch.create call runs at that moment.
 */
val aladdinStore: AladdinStore = Fetch.create(Utils.getApp(), BETA_GW_HOST).create(AladdinStore::class.java)


val backlogStore: BacklogStore = Fetch.create(Utils.getApp(), BETA_GW_HOST).create(BacklogStore::class.java)


val chatStore: ChatStore = Fetch.create(Utils.getApp(), BETA_GW_HOST).create(ChatStore::class.java)


val knowledgeStore: KnowledgeStore = Fetch.create(Utils.getApp(), BETA_GW_HOST).create(KnowledgeStore::class.java)

val simbaUserStore: SimbaUserStore = Fetch.create(Utils.getApp(), BETA_GW_HOST).create(SimbaUserStore::class.java)

/**
 * This is the only store that passes the extra true argument to Fetch.create, and it uses the
 * separate UNIFY_FILE host.
 */
val fileStore: FileStore = Fetch.create(Utils.getApp(), UNIFY_FILE, true).create(FileStore::class.java)

val customerStore: CustomerStore = Fetch.create(Utils.getApp(), BETA_GW_HOST).create(CustomerStore::class.java)

val configStore: ConfigStore = Fetch.create(Utils.getApp(), BETA_GW_HOST).create(ConfigStore::class.java)

val betaStore: BetaStore = Fetch.create(Utils.getApp(), BETA_GW_HOST).create(BetaStore::class.java)

val htpStore: HtpStore = Fetch.create(Utils.getApp(), BETA_GW_HOST).create(HtpStore::class.java)

val ihomeStore: IHomeStore = Fetch.create(Utils.getApp(), IHOME_HOST).create(IHomeStore::class.java)
