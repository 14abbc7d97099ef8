/*
 * Holds one selected contract file. Data-class equality lets listSend.remove match entries by
 * their fields.
 */
package com.melrador.simba.activity

data class ContractSendBean(val fileName: String, val url: String)
