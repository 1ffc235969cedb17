/*
 * Declares an empty model type; an instance has no fields and holds no data.
 */
package renbeno.com.wha.model;

public class Status {
}
