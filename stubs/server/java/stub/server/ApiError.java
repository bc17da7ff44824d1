// Part of the stand-in for the app's server, which can't be had (see ApiStubServer).
package stub.server;

/** A refused request: the reply is the envelope with status 0 and this message. */
public class ApiError extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ApiError(String message) {
        super(message);
    }
}
