/*
 * Defines a closed set of marker kinds: a standalone kind, plus a sub-kind with primary and
 * secondary variants, each offered as a shared INSTANCE with no fields or behavior.
 */
package de.melledor.med.order.data.local.db_entities;

public interface EntityKind {

    public interface EntitySubKind extends EntityKind {
        final class Primary implements EntityKind.EntitySubKind {
            public static final EntityKind.EntitySubKind.Primary INSTANCE = new EntityKind.EntitySubKind.Primary();
        }

        final class Secondary implements EntityKind.EntitySubKind {
            public static final EntityKind.EntitySubKind.Secondary INSTANCE = new EntityKind.EntitySubKind.Secondary();
        }
    }

    final class Standalone implements EntityKind {
        public static final EntityKind.Standalone INSTANCE = new EntityKind.Standalone();
    }
}
