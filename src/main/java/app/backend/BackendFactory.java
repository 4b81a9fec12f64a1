/*
 * Creates a Backend for the string it is given.
 */
package app.backend;

public interface BackendFactory {
    Backend create(String str);
}
