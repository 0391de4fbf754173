/*
 * A mutable int handed to a task by reference, so the task reads the value set after it was made.
 */
package app.collections

class IndexRef {
    @JvmField
    var value: Int = 0
}
