package com.melrador.simba.bean

/**
 * One item of a record type's form. inputType picks the view (2 design, 3 input, 4 time, 5 time
 * zone, 6 large input); data holds what was entered, value the option chosen.
 */
data class TypeItemValue(
    var code: String? = null,
    var name: String? = null,
    var inputType: Int? = null,
    var valueType: Int? = null,
    var required: String? = null,
    var itemValueList: List<TypeTemplate>? = null,
    var value: ItemValue? = null,
    var data: Any? = null
)
