/*
 * Type of the dashboard view model's navigator slot; no member of it is used yet.
 */
package navigation

interface Navigator
