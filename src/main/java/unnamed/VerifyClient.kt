/*
 * Sends account binding requests. Each method builds its call from AccountBindApi with the token
 * header and the common form fields plus its own name/value pairs, then hands it to enqueue, which
 * reports to the callback. A null WeChat profile value goes as an empty string, because fields()
 * replaces null values.
 */
package unnamed

import com.gallalor.verify.wx.bean.WechatBindBean
import com.gallalor.verify.yidun.bean.PhoneBindBean
import com.gallalor.verify.yidun.bean.VerificationCodeModel
import com.gallalor.verify.yidun.bean.YIDunAuthBean

/**
 * Account binding requests over AccountBindApi: SMS code, phone bind, one-click phone check, WeChat bind.
 */
class VerifyClient : YiDunApi() {
    /**
     * A getter, so each request asks api() for the service again instead of holding one instance.
     */
    private val service get() = api(AccountBindApi::class.java)

    fun requestVerificationCode(phone: String, cb: Callback2<VerificationCodeModel.Result>) =
        enqueue(service.sendVerificationCode(header(), fields("phone", phone)), cb)

    fun bindPhone(phone: String, code: String, cb: Callback2<PhoneBindBean>) =
        enqueue(service.bindPhone(header(), fields("phone", phone, "code", code)), cb)

    fun verifyPhone(token: String, accessToken: String, cb: Callback2<YIDunAuthBean.Result>) =
        enqueue(service.oneClickAuth(header(), fields("token", token, "accessToken", accessToken)), cb)

    fun 绑定微信到应用(
        headimgurl: String?, city: String?, sex: String, nickname: String?, openid: String?,
        province: String?, unionid: String?, cb: Callback2<WechatBindBean>
    ) = enqueue(
        service.bindWechat(
            header(), fields(
                "headimgurl", headimgurl, "city", city, "sex", sex, "nickname", nickname,
                "openid", openid, "province", province, "unionid", unionid
            )
        ), cb
    )
}
