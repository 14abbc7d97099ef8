/*
 * Picks the service hosts and the IM port from either a stored environment index or build
 * constants, and keeps the logged-in user. useEnvironmental is read from preferences once, when
 * this file's state first initializes, so a newly stored choice only applies after that state is
 * initialized again. The value -1 selects the BuildConfig constants. Any other value indexes
 * ETUtils.environmentalList(). It also defines URL format templates and mirrors each login into
 * BetaClient.
 */
package com.melrador.simba

import com.melrador.commonlib.ex.isNotNull
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.utils.PrefUtil
import com.melrador.manager.BetaClient
import com.melrador.saasapp.BuildConfig
import com.melrador.simba.bean.BetaLogin
import com.melrador.simba.environmental.ETUtils
import com.melrador.simba.environmental.EnvironmentalBean

/**
 * 当前环境变量
 */
val useEnvironmental: Int = PrefUtil.getInstance().getPreferencesVal("useEnvironmental", -1)


/**
 * Each read re-evaluates the choice, and the index is not range-checked here. For example, a
 * stored 2 returns element 2's betA_GW_HOST.
 */
val BETA_GW_HOST: String
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental].betA_GW_HOST
    } else {
        BuildConfig.BETA_GW_HOST
    }

val UNIFY_FILE: String
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental].unifY_FILE
    } else {
        BuildConfig.UNIFY_FILE
    }

val M_HOST: String
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental].m_HOST
    } else {
        BuildConfig.M_HOST
    }

/**
 * Returns the whole selected environment bean under the same -1 rule, so callers can read fields
 * that have no separate property here.
 */
val USE_ENV: EnvironmentalBean
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental]
    } else {
        BuildConfig.USE_ENV
    }


val HUODONG_HOST: String
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental].huodonG_HOST
    } else {
        BuildConfig.HUODONG_HOST
    }


val DNA_HOST: String
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental].dnA_HOST
    } else {
        BuildConfig.DNA_HOST
    }

val WAP_HOST: String
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental].waP_HOST
    } else {
        BuildConfig.WAP_HOST
    }

val IHOME_HOST: String
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental].ihomE_HOST
    } else {
        BuildConfig.IHOME_HOST
    }

val IM_HOST: String
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental].iM_HOST
    } else {
        BuildConfig.IM_HOST
    }

/**
 * The IM port follows the same rule as the hosts, so a host and its port always come from the same
 * source.
 */
val IM_PORT: Int
    get() = if (useEnvironmental != -1) {
        ETUtils.environmentalList()[useEnvironmental].iM_PORT
    } else {
        BuildConfig.IM_PORT
    }


/**
 * Each %s is a positional slot. Here the first slot is a host, followed by two path segments after
 * the hash route.
 */
const val PROGRAM_URL_WorkOrderSelectPage = "%s/#/order/%s/%s/simba"
/**
 * Takes eleven arguments in order. The first is glued directly to WebRequestListPage, so that
 * prefix must carry its own trailing separator.
 */
const val PROGRAM_URL_WebRequestListPage =
    "%sWebRequestListPage?userId=%s&solutionId=%s&orderNum=%s&directOpen=true&solutionImage=%s&solutionName=%s&solutionTypeName=%s&solutionStyleName=%s&createUserId=%s&solutionVersionId=%s&versionNum=%s"
const val PROGRAM_URL_WebHouseSelectPage = "%sWebHouseSelectPage?userId=%s&createUserId=%s&source=1"
const val PROGRAM_URL_USER_LIFE_CIRCLE = "%s/#/lifeblood/%s/%s"
const val PROGRAM_URL_DnaDeatilPage = "%s/dna/detail/%s"
const val PROGRAM_URL_WebPlanLink = "%s/program?solutionId=%s&solutionVersionId=%s"
const val PROGRAM_URL_AiJiaLink =
    "rn://decoration/SolutionDetailPage?programId=%s&dataType=solution&solutionVersionId=%s&orderId=%s"
const val DNA_URL_AiJiaLink = "native://decoration/dnaDetail?dnaId=%s"
const val WORK_ORDER_DETAIL_URL = "%s/#/sheet-detail/%s/%s/%s"
const val WORK_ORDER_MY = "%s/#/sheet-order-list/%s"
const val Equity_Info_Link = "%s/#/WebRightsPublicity?orderId=%s"

const val L_SMALL = "!L-SMALL"
const val ORIGINAL = "!original"

const val IHOME_ANALYTICS_APPID = "YOUR_ANALYTICS_APP_ID"
const val IHOME_ANALYTICS_BASE_URL_PRD = "https://api.collector.example/app-collector/"
const val IHOME_ANALYTICS_BASE_URL_SIT = "https://api.sit.collector.example/app-collector/"

/**
 * 获取token
 */
var AUTH_TOKEN: String = ""
    get() = if (field.isNotNull()) field else BETA_LOGIN?.token.toSafe()

/**
 * AUTH_TOKEN returns its own value when isNotNull, otherwise the token of this login, made safe by
 * toSafe.
 */
var BETA_LOGIN: BetaLogin? = null
    get() {
        // The in-memory value wins. If it is null, the persisted "login" object is read and cast,
        // giving null when it is absent or not a BetaLogin, and the result is not stored back into
        // field.
        return field ?: PrefUtil.getInstance()
            .getPreferencesObj("login") as? BetaLogin
    }
    set(value) {
        if (value == null) {
            // Clearing the login also clears BetaClient's info.
            BetaClient.setInfo(null)
        } else {
            val map = HashMap<String, Any?>().apply {
                // The same token goes under both "_aj_token" and "jwt", and userId under both
                // "userId" and "accountId".
                put("_aj_token", value.token)
                put("jwt", value.token)
                put("userId", value.userId)
                put("accountId", value.userId)
                put("mobile", value.mobile)
                put("userNameZh", value.userName)
                put("tenant", HashMap<String, Any?>().apply {
                    // Only the tenant name goes through toSafe. tenantId and fullName can stay
                    // null.
                    put("name", value.tenant?.name.toSafe())
                    put("tenantId", value.tenant?.tenantId)
                    put("fullName", value.tenant?.fullName)
                })
                put("organizations", value.organizations)
                put("position", value.position)
            }
            BetaClient.setInfo(map)
        }
        // The field is assigned only after BetaClient is updated. This setter writes nothing to
        // preferences.
        field = value
    }


val Any.isIHome: Boolean
    get() {
        // The receiver is ignored. The result is false when there is no login or tenant.
        return BETA_LOGIN?.tenant?.tenantId == "100001"
    }
