/*
 * Maps family relationship codes to enum constants, each carrying an integer key and a display
 * label, and looks constants up by key.
 */
package com.melrador.simba.bean

enum class FamilyTagEnum(val key: Int, val value: String) {
    HUSBAND(1, "老公"),
    WIFE(2, "老婆"),
    MOTHER(3, "妈妈"),
    FATHER(4, "爸爸"),
    BROTHERS_SISTERS(5, "兄弟姐妹"),
    SON(6, "儿子"),
    DAUGHTER(7, "女儿"),
    FATHER_IN_LAW(8, "公公"),
    MOTHER_IN_LAW(9, "婆婆"),
    FATHER_OF_WIFE(10, "岳父"),
    MOTHER_OF_WIFE(11, "岳母"),
    /**
     * Keys 13 and 14 are declared before OTHER (12), so declaration order does not follow key
     * order.
     */
    DAUGHTER_IN_LAW(13,"儿媳"),
    SON_IN_LAW(14,"女婿"),
    OTHER(12, "其他");

    companion object {
        /**
         * A null argument throws NullPointerException because of the !! operator, while a non-null
         * key that has no match returns null.
         */
        fun valueOf(value: Int?): FamilyTagEnum? {
            return forKey(value!!)
        }

        /**
         * Looks up by key, so forKey(12) gives OTHER and forKey(15) gives null.
         */
        fun forKey(key: Int): FamilyTagEnum? {
            return when (key) {
                1 -> HUSBAND
                2 -> WIFE
                3 -> MOTHER
                4 -> FATHER
                5 -> BROTHERS_SISTERS
                6 -> SON
                7 -> DAUGHTER
                8 -> FATHER_IN_LAW
                9 -> MOTHER_IN_LAW
                10 -> FATHER_OF_WIFE
                11 -> MOTHER_OF_WIFE
                12 -> OTHER
                13 -> DAUGHTER_IN_LAW
                14 -> SON_IN_LAW
                else -> null
            }
        }
    }
}
