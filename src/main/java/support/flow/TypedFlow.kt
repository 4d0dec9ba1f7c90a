package support.flow

import kotlinx.coroutines.flow.Flow

/**
 * A [Flow] of values of type [T].
 *
 * @see Flow
 */
interface TypedFlow<out T> : Flow<T>
