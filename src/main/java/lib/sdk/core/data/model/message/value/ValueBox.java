package lib.sdk.core.data.model.message.value;

/**
 * Holder of indexed Boolean values, read through its Reader.
 */
public interface ValueBox {

    interface Reader {
        /** The value at index, or null when there is none. */
        Boolean get(int index);
    }
}
