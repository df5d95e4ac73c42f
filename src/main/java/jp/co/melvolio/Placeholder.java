/*
 * Declares an empty final class with no fields or methods.
 */
package jp.co.melvolio;

public final class Placeholder {
}
