// Stand-in for the app's back end (a plain local server): one answer of the stand-in server.
package standin;

/** Computes the answer to a request; a String is sent as text (JSON text or a bare digit), a JsonElement as JSON, a byte[] as is. */
public interface Handler {
    Object handle(Req r) throws Exception;
}
