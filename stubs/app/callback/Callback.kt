/*
 * A callback over values of one type; ValueCallback combines it with ResultCallback. The library it
 * came from could not be identified, and nothing calls a member of it, so it declares none.
 */
package app.callback

interface Callback<Type>
