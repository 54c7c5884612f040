/*
 * Declares a class with no fields and only an empty constructor.
 */
package cts.Joyphilippines.app;

public class SharedPreferencesInfo {

    public SharedPreferencesInfo() {
    }
}
