package de.melledor.med.order.data.local.db_entities

/**
 * Fixed set of kinds without state, each a shared object. Sealed, so a `when` over them is
 * exhaustive.
 */
sealed interface EntityKind {

    /**
     * EntitySubKindFirst and EntitySubKindSecond are sub kinds; EntityKindDefault is not one.
     */
    sealed interface EntitySubKind : EntityKind {
        data object EntitySubKindFirst : EntitySubKind

        data object EntitySubKindSecond : EntitySubKind
    }

    data object EntityKindDefault : EntityKind
}
