/*
 * Stand-in for the volunteer backend (part of the backend replacement server in stubs/server).
 * An error the server answers inside the RequestResult envelope ({"error": code}); code 401 is
 * answered as HTTP 401 instead, for an unknown or ended token.
 */
package stubserver;

public class ApiError extends RuntimeException {
    public static final int AUTH = 401;

    public final int code;

    public ApiError(int code) {
        super("error " + code);
        this.code = code;
    }
}
