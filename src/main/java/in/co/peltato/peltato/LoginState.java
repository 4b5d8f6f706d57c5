package in.co.peltato.peltato;

/**
 * Where a Facebook login attempt stands, so its failure dialog shows once per attempt.
 */
final class LoginState {
    static final int NONE = 0;
    static final int NOT_LOGGED_IN = 1;

    /**
     * Holds only constants, so the private constructor stops anyone from creating an instance.
     */
    private LoginState() {
    }
}
