/*
 * Empty public class with no fields, methods or behaviour.
 */
package app.draleto.server;

public class Test {

}
