/*
 * Declares an empty class with no fields, constructors or methods.
 */
package renbeno.com.wha.model;

public class ListPm {
}
