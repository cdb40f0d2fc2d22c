/*
 * Reflection helpers that locate classes, methods, fields and constructors by name, including
 * non-public and inherited ones, and cache what they find. Each find method accepts either a Class
 * or an object whose runtime class is used. It walks from that class up the superclass chain,
 * makes the first match accessible and stores it in a per-class map. getActivityThread builds on
 * these helpers to reach the framework's ActivityThread object.
 */
package com.gallalor.pluginhost.utils

import android.content.Context
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method

internal object Reflect {
    val instance get() = this
    /**
     * Member maps are keyed by the declaring class, then by a buildSignature string; fields use
     * their bare name instead.
     */
    private val classCache = mutableMapOf<String, Class<*>>()
    private val fieldCache = mutableMapOf<Class<*>, HashMap<String, Field>>()
    private val methodCache = mutableMapOf<Class<*>, HashMap<String, Method>>()
    private val constructorCache = mutableMapOf<Class<*>, HashMap<String, Constructor<*>>>()

    // 由名称和参数类型描述符生成缓存键
    private fun buildSignature(name: String, types: Array<out Class<*>?>): String {
        // Example: parsePackage with File and int gives parsePackage(Ljava/io/File;I). Null
        // entries are skipped, so with no types or only nulls the key is just name().
        val sb = StringBuilder()
        sb.append(name)
        if (types.isNotEmpty() && types.any { it != null }) {
            sb.append("(")
            for (cls in types) {
                if (cls != null) appendTypeDescriptor(sb, cls)
            }
            sb.append(")")
        } else {
            sb.append("()")
        }
        return sb.toString()
    }

    /**
     * Primitives become one letter, arrays become '[' followed by the component descriptor, and
     * other classes become L, the name with slashes, then ';'. For example, String[] gives
     * [Ljava/lang/String;.
     */
    private fun appendTypeDescriptor(sb: StringBuilder, cls: Class<*>) {
        when {
            cls.isPrimitive -> when (cls) {
                Int::class.javaPrimitiveType -> sb.append('I')
                Boolean::class.javaPrimitiveType -> sb.append('Z')
                Long::class.javaPrimitiveType -> sb.append('J')
                Float::class.javaPrimitiveType -> sb.append('F')
                Double::class.javaPrimitiveType -> sb.append('D')
                Short::class.javaPrimitiveType -> sb.append('S')
                Byte::class.javaPrimitiveType -> sb.append('B')
                Char::class.javaPrimitiveType -> sb.append('C')
                Void.TYPE -> sb.append('V')
                else -> sb.append('J')
            }
            cls.isArray -> {
                sb.append('[')
                appendTypeDescriptor(sb, cls.componentType!!)
            }
            else -> {
                sb.append('L')
                for (ch in cls.name) {
                    sb.append(if (ch == '.') '/' else ch)
                }
                sb.append(';')
            }
        }
    }

    fun findMethod(instance: Any?, name: String, vararg parameterTypes: Class<*>?): Method {
        // A Class argument is searched directly, and any other object through its runtime class.
        // Null skips the loop and throws.
        var clazz: Class<*>? = (instance as? Class<*>) ?: instance?.javaClass
        val key = buildSignature(name, parameterTypes)
        while (clazz != null) {
            val methodMap = methodCache[clazz]
            // Entries are stored under the class that declares the method. A lookup starting at a
            // subclass therefore still calls getDeclaredMethod on that subclass each time before
            // it reaches the cached entry higher up.
            var method = methodMap?.get(key)
            if (method == null) {
                try {
                    // A miss is swallowed so the search moves on to the superclass.
                    method = clazz.getDeclaredMethod(name, *parameterTypes)
                } catch (e: Throwable) {
                }
            }
            if (method != null) {
                if (!method.isAccessible) method.isAccessible = true
                if (methodMap == null) {
                    val map = hashMapOf(key to method)
                    methodCache[clazz] = map
                } else {
                    methodMap[key] = method
                }
                return method
            }
            clazz = clazz.superclass
        }
        throw NoSuchMethodException("Method $name with parameters $key not found in ${instance?.javaClass}")
    }

    fun findField(instance: Any?, name: String): Field {
        var clazz: Class<*>? = (instance as? Class<*>) ?: instance?.javaClass
        while (clazz != null) {
            val fieldMap = fieldCache[clazz]
            var field = fieldMap?.get(name)
            if (field == null) {
                try {
                    // Matched by name only, from the bottom up, so a subclass field hides a
                    // same-named field in a superclass.
                    field = clazz.getDeclaredField(name)
                } catch (e: Throwable) {
                }
            }
            if (field != null) {
                if (!field.isAccessible) field.isAccessible = true
                if (fieldMap == null) {
                    val map = hashMapOf(name to field)
                    fieldCache[clazz] = map
                } else {
                    fieldMap[name] = field
                }
                return field
            }
            clazz = clazz.superclass
        }
        throw NoSuchFieldException("Field $name not found in ${instance?.javaClass}")
    }

    fun findConstructor(instance: Any?, vararg parameterTypes: Class<*>?): Constructor<*> {
        var clazz: Class<*>? = (instance as? Class<*>) ?: instance?.javaClass
        // A single int parameter gives the key Constructor(I). The search also climbs into
        // superclasses, so the returned constructor can belong to an ancestor.
        val key = buildSignature("Constructor", parameterTypes)
        while (clazz != null) {
            val constructorMap = constructorCache[clazz]
            var constructor = constructorMap?.get(key)
            if (constructor == null) {
                try {
                    constructor = clazz.getDeclaredConstructor(*parameterTypes)
                } catch (e: Throwable) {
                }
            }
            if (constructor != null) {
                if (!constructor.isAccessible) constructor.isAccessible = true
                if (constructorMap == null) {
                    val map = hashMapOf(key to constructor)
                    constructorCache[clazz] = map
                } else {
                    constructorMap[key] = constructor
                }
                return constructor
            }
            clazz = clazz.superclass
        }
        throw NoSuchMethodException("Constructor with parameters $key not found in ${instance?.javaClass}")
    }

    fun findClass(className: String): Class<*> {
        // Only successful lookups are cached. A ClassNotFoundException propagates and the same
        // name is retried on the next call.
        return classCache[className] ?: Class.forName(className).also {
            classCache[className] = it
        }
    }

    // currentActivityThread() 为空时从 Context 的 mLoadedApk 中获取
    fun getActivityThread(context: Context?): Any? {
        return try {
            // The static method is invoked with a null receiver. The fallback looks up mLoadedApk
            // from the context's class chain, then mActivityThread from that object's class. Any
            // missing field or reflective error makes the whole call return null.
            val activityThread = findMethod(findClass("android.app.ActivityThread"), "currentActivityThread").invoke(null)
            if (activityThread == null && context != null) {
                findField(context, "mLoadedApk").get(context).let {
                    findField(it, "mActivityThread").get(it)
                }
            } else {
                activityThread
            }
        } catch (ignore: Throwable) {
            null
        }
    }
}
