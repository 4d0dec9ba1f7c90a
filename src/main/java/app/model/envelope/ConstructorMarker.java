package app.model.envelope;

/**
 * Marker parameter type for the message constructors (always passed null).
 */
public final class ConstructorMarker {
}
