/*
 * Mutable holder of one nullable yid string, shaped like OneclickBindBean.
 */
package com.gallalor.verify.yidun.bean

class PhoneBindBean(
    var yid: String? = ""
)
