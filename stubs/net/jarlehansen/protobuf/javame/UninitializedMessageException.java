/*
 * Stand-in for the protobuf runtime for Java ME (net.jarlehansen.protobuf.javame), which is not
 * served: thrown when a message is built without one of its required fields.
 */
package net.jarlehansen.protobuf.javame;

public class UninitializedMessageException extends RuntimeException {
    public UninitializedMessageException(final String message) {
        super(message);
    }
}
