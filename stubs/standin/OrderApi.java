// Stand-in for the app's back end (a plain local server): the cart, order, address and payment codes.
package standin;

public class OrderApi {
    /** Registers this area's answers with StandInServer.on(code, handler); called by StandInServer.start after the other areas. */
    static void register() {
    }
}
