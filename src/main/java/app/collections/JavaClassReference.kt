/*
 * Wraps a Java Class; two instances are equal exactly when they wrap the same Class, and toString
 * notes that reflection is unavailable.
 */
package app.collections

internal class JavaClassReference(private val jClass: Class<*>, moduleName: String) : JavaClassHolder {
    override fun getJavaClass(): Class<*> = jClass
    override val members: Collection<kotlin.reflect.KCallable<*>> get() = throw KotlinReflectionNotSupportedError()
    override fun equals(other: Any?): Boolean = other is JavaClassReference && jClass == other.jClass
    override fun hashCode(): Int = jClass.hashCode()
    override fun toString(): String = "$jClass (Kotlin reflection is not available)"
}
