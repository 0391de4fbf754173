/*
 * Three outcomes for an operation: still in progress, failed or succeeded.
 */
package app.firmware

enum class ResultStatus { PROGRESS, ERROR, SUCCESS }
