// Stand-in for the Play in-app billing helper's result, whose billing service is not here.
package com.fenvetia.android.util;

public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) { this.response = response; this.message = message; }
    public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    @Override public String toString() { return "IabResult: " + message + " (" + response + ")"; }
}
