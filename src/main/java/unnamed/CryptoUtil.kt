package unnamed

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES/CBC/PKCS5Padding over Base64 text; key and iv are UTF-8 strings. Answers "" when it cannot decrypt.
 */
object CryptoUtil {
    @JvmStatic
    fun decrypt(text: String?, key: String?, iv: String?): String = try {
        // Any failure yields "". That covers a null key or iv, a key that is not 16, 24 or 32
        // bytes, an iv that is not 16 bytes, bad Base64 and bad padding.
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(key!!.toByteArray(Charsets.UTF_8), "AES"),
            IvParameterSpec(iv!!.toByteArray(Charsets.UTF_8))
        )
        // The plaintext is read as UTF-8.
        String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), Charsets.UTF_8)
    } catch (e: Exception) {
        ""
    }
}
