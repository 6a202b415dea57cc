package de.velnenia.scaffolding.app.utilities;

import java.util.Objects;

/**
 * Optional type that throws an exception when an absent value is requested.
 */
public final class Optional<T> {

    private final T value;

    private Optional(T val) {
        value = val;
    }

    /**
     * This will create an optional only if the value is not null.
     *
     * @return Optional type
     */
    public static <T> Optional<T> of(T val) {
        if (val == null) {
            // Null is rejected here; use ofNullable or empty for an absent value.
            throw new RuntimeException("The optional type contains null!");
        }
        return new Optional<>(val);
    }

    /**
     * Returns the containing type, but first throws an exception if its not present in the optional
     * type.
     *
     * @return The type T
     */
    public T get() {
        // Absence always surfaces as a plain RuntimeException.
        throwOnEmpty("The optional type contains null!");
        return value;
    }

    /**
     * Returns the containing type, but returns the parameter passed in if its not present in the
     * optional type.
     *
     * @return The type T
     */
    public T getOr(T type) {
        // The default is checked before the value, so a null default throws even when a value is
        // present.
        Objects.requireNonNull(type, "Default parameter can not be null!");
        return value != null ? value : type;
    }

    public T getOrThrow(Optional.Throwable throwable, Object... args) {
        // The message is formatted even when a value is present. args must cover every %s in the
        // constant, e.g. two for WorkingOrderKtrAanr, or String.format throws.
        throwOnEmpty(String.format(throwable.getMessage(), args));
        return value;
    }

    /**
     * Throws if undefined.
     *
     * @param message - What message to throw.
     */
    public void throwOnEmpty(String message) {
        if (value == null) {
            throw new RuntimeException(message);
        }
    }

    /**
     * Returns the value if defined, otherwise throws an error.
     *
     * @param message - What the error is, if thrown.
     */
    public T getOrThrow(String message) {
        throwOnEmpty(message);
        return value;
    }

    /**
     * Returns the value if defined, otherwise throws an error and formats the message.
     *
     * @param message - What the error is, if thrown.
     */
    public T getOrThrow(String message, Object... args) {
        // A call with a single String argument resolves to the overload above, not this varargs
        // one.
        throwOnEmpty(String.format(message, args));
        return value;
    }

    /**
     * Creates a new empty optional instance.
     *
     * @return a new empty optional type.
     */
    public static <T> Optional<T> empty() {
        return new Optional<>(null);
    }

    /**
     * Creates a potential optional type, meaning the type can be NULL.
     *
     * @return a new optional type of unknown definity!
     */
    public static <T> Optional<T> ofNullable(T value) {
        return new Optional<>(value);
    }

    public T getOrNull() {
        return value;
    }

    /**
     * Same as 'isPresent'.
     *
     * @return If the type is defined.
     */
    public boolean isDefined() {
        return value != null;
    }

    /**
     * True if the type is not defined.
     *
     * @return value == null
     */
    public boolean isEmpty() {
        return value == null;
    }

    @Override
    public String toString() {
        // A present value prints as its own toString, without the Optional{} wrapper.
        return value == null ? "Optional{null}" : value.toString();
    }

    /**
     * Use this instead of creating another Exception class when an optional is empty.
     */
    public enum Throwable {
        WorkingOrderId("Working order with ID: %s is not in the repo!"),
        WorkingOrderKtrAanr("Working order with ktr: %s and aanr: %s is not in the repo!"),
        ProjectKtr("Project with KTR: %s is not in the repo!"),
        Pnr("Human with pnr: %s is not in the repo!");

        private final String message;

        Throwable(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
