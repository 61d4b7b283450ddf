/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package app.filter;

public interface Marker {

}
