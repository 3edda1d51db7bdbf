/*
 * Models the order history states as nested subclasses. Idle, Empty and Failed carry no data and
 * are used through their single instances, while Progress carries a position and a total that are
 * compared by value.
 */
package de.melledor.med.order.ui.order_history;

public abstract class OrderHistoryState {

    public static final class Idle extends OrderHistoryState {
        /**
         * No equals override, so these compare by reference; use the shared instance.
         */
        public static final Idle instance = new Idle();
    }

    public static final class Empty extends OrderHistoryState {
        public static final Empty instance = new Empty();
    }

    public static final class Failed extends OrderHistoryState {
        public static final Failed instance = new Failed();
    }

    public static final class Progress extends OrderHistoryState {
        /**
         * Any int values are accepted; the constructor checks no range or ordering between
         * position and total.
         */
        public final int position;

        public final int total;

        public Progress(int position, int total) {
            super();
            this.position = position;
            this.total = total;
        }

        @Override
        public final String toString() {
            return "Progress(position=" + this.position + ", total=" + this.total + ")";
        }

        @Override
        public final int hashCode() {
            // Standard 31-based combination: for example, Progress(2, 5) hashes to 31 * 2 + 5 =
            // 67. Equal objects get equal hashes because equals checks the same two fields.
            int result = Integer.hashCode(position);
            result = (31 * result) + Integer.hashCode(total);
            return result;
        }

        @Override
        public final boolean equals(final Object other) {
            if (this == other) return true;
            if (!(other instanceof Progress)) return false;
            Progress that = (Progress) other;
            if (this.position != that.position) return false;
            if (this.total != that.total) return false;
            return true;
        }
    }
}
