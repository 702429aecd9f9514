/*
 * An unchecked exception with no message or cause of its own.
 */
package net.dalterio;

public class StateException extends RuntimeException {
}
