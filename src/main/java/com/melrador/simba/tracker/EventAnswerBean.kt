/*
 * Mutable data holder for an answer event, with times, counts and flags all stored as strings
 * rather than numbers or booleans.
 */
package com.melrador.simba.tracker

/**
 * Every parameter has a default, so callers set only what they know; category is the only
 * non-nullable string, and isShowcustomId defaults to true.
 */
class EventAnswerBean(
    var category: String = "",
    var question: String? = "",
    var showTime: String? = "",
    var clickTime: String? = "",
    var chooseId: String? = "",
    var choosePosition: String? = "",
    var chooseTitle: String? = "",
    var chooseAnswer: String? = "",
    var chooseAnswerTime: String? = "",
    var sendAnswer: String? = "",
    var answerIsSame: String? = "",
    var sendAnswerTime: String? = "",
    var fromPage: String? = "",
    var currentPage: String? = "",
    var sendImgCount: String? = "",
    var sendVideoCount: String? = "",
    var sendLinkCount: String? = "",
    var aboutInfo: String? = "",
    var searchMateAnswerFlag: String? = "",
    var searchPreciseFlag: String? = "",
    var searchFuzzyFlag: String? = "",
    var isShowcustomId: Boolean = true,
    var customId: String? = "",
    var customName: String? = ""
)
