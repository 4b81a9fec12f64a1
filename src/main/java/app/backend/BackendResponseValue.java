/*
 * Immutable BackendResponse carrying an int status and the wait in milliseconds before the next
 * request. A status of 0 is rejected in the constructor with NullPointerException("Null status"),
 * so every instance has a non-zero status. equals accepts any BackendResponse with the same status
 * and wait. toString renders the status through FragmentHelper.toStatusString.
 */
package app.backend;

import util.FragmentHelper;

public final class BackendResponseValue extends BackendResponse {
    public final int status;
    public final long nextRequestWaitMillis;

    public BackendResponseValue(int status, long nextRequestWaitMillis) {
        if (status != 0) {
            this.status = status;
            this.nextRequestWaitMillis = nextRequestWaitMillis;
            return;
        }
        throw new NullPointerException("Null status");
    }

    @Override
    public long getNextRequestWaitMillis() {
        return this.nextRequestWaitMillis;
    }

    @Override
    public int getStatus() {
        return this.status;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("BackendResponse{status=");
        builder.append(FragmentHelper.toStatusString(this.status));
        builder.append(", nextRequestWaitMillis=");
        builder.append(this.nextRequestWaitMillis);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BackendResponse)) {
            return false;
        }
        BackendResponse backendResponse = (BackendResponse) obj;
        // Equal only when both the status, compared as ints, and the wait match. The
        // other object can be any BackendResponse.
        if (this.status != backendResponse.getStatus() || this.nextRequestWaitMillis != backendResponse.getNextRequestWaitMillis()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = (this.status ^ 1000003) * 1000003;
        long wait = this.nextRequestWaitMillis;
        // The long is folded to an int by XORing its two halves. For example, a wait of 5
        // contributes 5, which is then XORed with the status hash.
        return ((int) (wait ^ (wait >>> 32))) ^ hash;
    }
}
