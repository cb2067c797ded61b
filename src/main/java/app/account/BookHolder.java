/*
 * Declares an empty final class with no fields or methods.
 */
package app.account;

public final class BookHolder {
}
