// Stand-in for the app's back end (a plain local server): the friends, chat, profile and shake codes.
package standin;

public class FriendApi {
    /** Registers this area's answers with StandInServer.on(code, handler); called by StandInServer.start after the other areas. */
    static void register() {
    }
}
