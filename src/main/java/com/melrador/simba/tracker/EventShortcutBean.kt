/*
 * Mutable holder for one shortcut tracking event, filled in by the caller and passed to
 * trackerShortcutClick through trackerShortcutClickEvent. Most fields pair a click time with a
 * send time for one feature, alongside plan details and customer identity.
 */
package com.melrador.simba.tracker

/**
 * Every field defaults to an empty string or true, so a caller sets only its event's fields;
 * category alone is non-null, and times are strings.
 */
class EventShortcutBean(
        var category: String = "",
        var orderNum: String? = "",
        var clickEarnestTime: String? = "",
        var sendEarnestTime: String? = "",

        var sendPlanCategory: String? = "",
        var clickPlanTime: String? = "",
        var sendPlanTime: String? = "",
        var sendPlanType: String? = "",
        var planImgCount: String? = "",
        var planVideoCount: String? = "",
        var sendPlanId: String? = "",
        var sendPlanStyle: String? = "",
        var sendPlanName: String? = "",
        var sendPlanPrice: String? = "",

        var clickRecordTime: String? = "",
        var sendRecordTime: String? = "",

        var clickDesignTime: String? = "",
        var sendDesignTime: String? = "",

        var planIdeaCategory: String? = "",
        var clickIdeaTime: String? = "",
        var sendIdeaTime: String? = "",

        var clickWorkOrderTime: String? = "",
        var submitWorkOrderTime: String? = "",

        var clickChildEarnestTime: String? = "",

        var clickHouseTypeTime: String? = "",
        var sendHouseTypeTime: String? = "",

        var clickMostUsedTime: String? = "",
        var clickAnswerListTime: String? = "",
        var slideShortCutTabTime: String? = "",

        var isShowcustomId: Boolean = true,
        var customId: String? = "",
        var customName: String? = "",
)
