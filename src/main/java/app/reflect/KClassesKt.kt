/*
 * Converts a KClass to its Java Class, reaching the underlying class through the Kotlin runtime's
 * class-based container, and swaps a primitive class for its wrapper.
 */
package app.reflect

import kotlin.reflect.KClass
import kotlin.jvm.internal.ClassBasedDeclarationContainer

// Returns the Java class, with primitive types replaced by their boxed wrapper classes.
fun <T : Any> KClass<T>.getJavaClass(): Class<T> {
    // This cast works only for class-backed KClass instances; any other implementation throws
    // ClassCastException here.
    val ret = (this as ClassBasedDeclarationContainer).jClass
    if (!ret.isPrimitive) {
        return ret as Class<T>
    }
    // The primitive is matched by its Java name, so Int::class yields "int" and becomes
    // java.lang.Integer.
    return (when (ret.name) {
        "double" -> Double::class.javaObjectType
        "int" -> Int::class.javaObjectType
        "byte" -> Byte::class.javaObjectType
        "char" -> Char::class.javaObjectType
        "long" -> Long::class.javaObjectType
        "void" -> Void::class.javaObjectType
        "boolean" -> Boolean::class.javaObjectType
        "float" -> Float::class.javaObjectType
        "short" -> Short::class.javaObjectType
        else -> ret
    }) as Class<T>
}
