/*
 * Maps call kinds to codes 1 to 4; the companion valueOf returns an entry's code.
 */
package com.melrador.simba.bean

enum class CallRecordType(var type: Int) {
    CALL_IN(1),      //呼入
    CALL_OUT(2),     //呼出
    UN_ANSWER(3),    //未应答
    UN_QUESTION(4);  //未提问

    companion object {
        fun valueOf(recordEnum: CallRecordType): Int {
            return recordEnum.type
        }
    }


}
