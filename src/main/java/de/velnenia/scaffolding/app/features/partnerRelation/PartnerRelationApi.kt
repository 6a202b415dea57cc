package de.velnenia.scaffolding.app.features.partnerRelation

/** The partner relations come with the sync; the repository reads them from the store only. */
interface PartnerRelationApi
