package com.gallalor.common.utils

typealias ToastHelper = com.gallalor.common.helper.ToastHelper

object ToastUtils {

    @JvmStatic
    fun show(msg: String) = ToastHelper.showToast(msg)

    @JvmStatic
    fun showToast(msg: String) = ToastHelper.showToast(msg)
}
