package com.gallalor.test

import java.lang.invoke.MethodHandles
import java.lang.invoke.MethodType
import org.robolectric.RobolectricTestRunner
import org.junit.runners.model.FrameworkMethod
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Interceptor
import org.robolectric.internal.bytecode.MethodRef
import org.robolectric.internal.bytecode.MethodSignature
import org.robolectric.util.Function

/**
 * Robolectric's runner whose sandbox refuses the app's System.exit (and Kotlin's exitProcess, inlined to it): the call
 * throws instead of ending the test JVM, and its status is kept in the system property "app.exit".
 */
class NoExitRunner(test: Class<*>) : RobolectricTestRunner(test) {
    /**
     * Added to Robolectric's own interceptors, not in place of them.
     */
    override fun findInterceptors(): Collection<Interceptor> = super.findInterceptors() + ExitInterceptor()

    /** The app's classes are instrumented too, so that their calls reach the interceptor. */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).addInstrumentedPackage("com.gallalor.").build()

    class ExitInterceptor : Interceptor(MethodRef(System::class.java, "exit")) {
        // args[0] is the status System.exit was given.
        override fun handle(signature: MethodSignature) = Function<Any?, Any?> { _, _, args -> exit(args[0] as Int) }

        // Matches System.exit's shape, (int) -> void, on the static exit below.
        override fun getMethodHandle(name: String, type: MethodType) = MethodHandles.lookup()
            .findStatic(ExitInterceptor::class.java, "exit", MethodType.methodType(Void.TYPE, Int::class.javaPrimitiveType))

        companion object {
            @JvmStatic fun exit(status: Int) {
                // Set before throwing, so a test that catches the exception can still read the
                // status.
                System.setProperty("app.exit", "$status")
                throw SecurityException("System.exit($status) refused in tests")
            }
        }
    }
}
