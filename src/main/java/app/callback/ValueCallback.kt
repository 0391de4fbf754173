/*
 * Combines Callback and ResultCallback into one interface over the same Type.
 */
package app.callback

import app.core.ResultCallback

interface ValueCallback<Type> : Callback<Type>, ResultCallback<Type>
