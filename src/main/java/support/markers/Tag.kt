package support.markers

/**
 * This class marks any type
 * Example:
 * ```
 *  interface SomeType : Tag
 * ```
 */
interface Tag
