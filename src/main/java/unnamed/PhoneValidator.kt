/*
 * Reached through the companion's shared validator. The pattern must match the whole string.
 */
package unnamed

/** 手机号校验：11 位，1 开头，第二位 3-9。 */
class PhoneValidator private constructor() {

    fun isPhoneNumber(phone: String) = Regex("^1[3-9]\\d{9}$").matches(phone)

    companion object {
        val validator = PhoneValidator()
    }
}
