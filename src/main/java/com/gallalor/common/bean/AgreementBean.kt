/*
 * Plain mutable holder for four agreement text fields, all null until assigned.
 */
package com.gallalor.common.bean

class AgreementBean {
    var title: String? = null
    var describe: String? = null
    var info_guice: String? = null
    var upp_url: String? = null
}
