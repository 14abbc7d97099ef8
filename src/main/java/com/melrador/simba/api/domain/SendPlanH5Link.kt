/*
 * Wraps a FunctionResult so it can be sent as a plan H5 link.
 */
package com.melrador.simba.api.domain

import com.melrador.simba.activity.FunctionResult

class SendPlanH5Link(val functionResult: FunctionResult)
