/*
 * A result that ResultSource hands to its listener. The library it came from could not be
 * identified, and nothing calls a member of it, so it declares none.
 */
package app.listeners;

public interface Result<T> {
}
