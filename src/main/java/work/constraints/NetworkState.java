/*
 * Immutable value object holding four network flags, compared and hashed on all four so that equal
 * states match in comparisons and hash-based collections.
 */
package work.constraints;

public final class NetworkState {
    public final boolean isConnected;
    public final boolean isValidated;
    public final boolean isMetered;
    public final boolean isNotRoaming;

    public NetworkState(boolean isConnected, boolean isValidated, boolean isMetered, boolean isNotRoaming) {
        this.isConnected = isConnected;
        this.isValidated = isValidated;
        this.isMetered = isMetered;
        this.isNotRoaming = isNotRoaming;
    }

    /**
     * Two states are equal only when all four flags match; null or any other type gives false.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof NetworkState)) {
            return false;
        } else {
            NetworkState that = (NetworkState)other;
            if (this.isConnected != that.isConnected) {
                return false;
            } else if (this.isValidated != that.isValidated) {
                return false;
            } else if (this.isMetered != that.isMetered) {
                return false;
            } else {
                return this.isNotRoaming == that.isNotRoaming;
            }
        }
    }

    /**
     * Maps each flag to 0 or 1 and folds them as ((c*31+v)*31+m)*31+r. Example: all true gives
     * ((1*31+1)*31+1)*31+1 = 30784, and all false gives 0.
     */
    public int hashCode() {
        int result = this.isConnected ? 1 : 0;
        if (result != 0) {
            result = 1;
        }

        int hash = (result * 31 + (this.isValidated ? 1 : 0)) * 31;
        result = this.isMetered ? 1 : 0;
        int value = result;
        if (result != 0) {
            value = 1;
        }

        result = (hash + value) * 31;
        hash = this.isNotRoaming ? 1 : 0;
        value = hash;
        if (hash != 0) {
            value = 1;
        }

        return result + value;
    }

    /**
     * Prints each flag by name, e.g. NetworkState(isConnected=true, isValidated=false,
     * isMetered=true, isNotRoaming=true).
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("NetworkState(isConnected=");
        builder.append(this.isConnected);
        builder.append(", isValidated=");
        builder.append(this.isValidated);
        builder.append(", isMetered=");
        builder.append(this.isMetered);
        builder.append(", isNotRoaming=");
        builder.append(this.isNotRoaming);
        builder.append(')');
        return builder.toString();
    }
}
