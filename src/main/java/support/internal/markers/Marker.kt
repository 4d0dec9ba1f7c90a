package support.internal.markers

/**
 * This class marks any type
 * Example:
 * ```
 *  interface SomeType : Marker
 * ```
 */
interface Marker
