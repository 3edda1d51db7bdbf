/*
 * Value pair of a sterility and a replacement flag. Equality, hashing and the text form all use
 * both fields.
 */
package de.melledor.med.mobilescanner.order;

import de.melledor.med.order.domain.model.Sterility;

public final class ReplaceSterileData {

    public final Sterility sterility;
    public final boolean replacement;

    public ReplaceSterileData(Sterility sterility, boolean replacement) {
        this.sterility = sterility;
        this.replacement = replacement;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ReplaceSterileData)) {
            return false;
        } else {
            ReplaceSterileData that = (ReplaceSterileData) other;
            // Sterility is compared with != as references, not through equals().
            if (this.sterility != that.sterility) {
                return false;
            } else {
                return this.replacement == that.replacement;
            }
        }
    }

    public int hashCode() {
        int sterilityHash = this.sterility.hashCode();
        int replacementHash = this.replacement ? 1 : 0;

        // For example, a sterility hash of 2 with replacement true gives 2 * 31 + 1 = 63, so equal
        // pairs always hash alike.
        return sterilityHash * 31 + replacementHash;
    }

    public String toString() {
        return "ReplaceSterileData(sterility=" + this.sterility + ", replacement=" + this.replacement + ")";
    }
}
