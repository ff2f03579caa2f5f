/*
 * Declares an empty class with no fields, methods or constructors.
 */
package co.velmezo.stopmotion.network;

public class RequestData {

}
