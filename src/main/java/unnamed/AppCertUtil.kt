package unnamed

/**
 * Shortens a certificate text for the log: its first and last 16 characters with line breaks removed.
 */
object AppCertUtil {
    @JvmStatic
    fun format(cert: String?): String {
        // A null certificate gives "". Both \n and \r are removed before the length is measured.
        val s = cert?.replace("\n", "")?.replace("\r", "") ?: return ""
        // Text of 40 characters or fewer is returned whole. A 100-character text becomes its first
        // 16, "…", its last 16, and " (100)".
        return if (s.length <= 40) s else s.take(16) + "…" + s.takeLast(16) + " (" + s.length + ")"
    }
}
