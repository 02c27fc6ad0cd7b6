// Stand-in for the old in-app billing helper's IabResult (no store here): a response code and message.
package hu.cylevik.gamename;

public class IabResult {
    static final int OK = 0;
    static final int USER_CANCELLED = 1;

    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
