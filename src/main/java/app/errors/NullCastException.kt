/*
 * Defines an exception signalling that a null value was cast to a non-null type.
 */
package app.errors

/**
 * Extends ClassCastException, so handlers for that type also catch this, with a fixed message.
 */
class NullCastException : ClassCastException(
        "null cannot be cast to non-null type VH"
)
