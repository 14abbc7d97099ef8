/*
 * Process-wide mutable top-level variables; the type starts at -1 and every string starts empty
 * until code assigns it.
 */
package com.melrador.simba.bean

var solution_type: Int = -1
var solution_orderId: String = ""
var solution_thumbUrl: String = ""
var solution_title: String = ""
var solution_solutionDesc: String = ""
var solution_solutionId: String = ""
var solution_solutionVersionId: String = ""
var solution_url: String = ""
var solution_toImAccount: String = ""
