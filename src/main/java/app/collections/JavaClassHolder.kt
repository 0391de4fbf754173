/*
 * Gives access to the Java Class that an implementing object stands for.
 */
package app.collections

public interface JavaClassHolder : kotlin.reflect.KDeclarationContainer {
    /**
     * Returns a [Class] instance that corresponds to a Java class.
     */
    fun getJavaClass(): Class<*>
}
