/*
 * Wraps one MMKV instance, opened in multi-process mode with baseKey as its crypt key, behind
 * static get and put helpers for ints, booleans and strings, plus a clear-all.
 */
package unnamed

import com.tencent.mmkv.MMKV

object MmkvStore {

    private var baseKey = "My-Base-Key"

    /**
     * Created on first access of the object, so MMKV must already be initialized by then.
     */
    private var mmkv = MMKV.mmkvWithID("MyID", MMKV.MULTI_PROCESS_MODE, baseKey)

    @JvmStatic
    fun putInt(key: String, value: Int) {
        mmkv?.encode(key, value)
    }

    @JvmStatic
    fun getInt(key: String, default: Int): Int {
        return mmkv.decodeInt(key, default)
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean {
        return mmkv.decodeBool(key, default)
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        mmkv.encode(key, value)
    }

    @JvmStatic
    fun getString(key: String, default: String): String {
        return "${mmkv.decodeString(key, default)}"
    }

    @JvmStatic
    fun clearAll(){
        mmkv.clearAll()
    }
}
