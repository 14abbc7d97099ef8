package com.sylavia.imcore.log.utils

/** The log upload computes its contentMD5 the same way as the app's own upload. */
typealias BinaryUtil = com.melrador.simba.update.BinaryUtil
