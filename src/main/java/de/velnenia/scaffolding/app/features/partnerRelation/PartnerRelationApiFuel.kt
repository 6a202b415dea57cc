/*
 * An empty implementation of PartnerRelationApi, which declares no methods.
 */
package de.velnenia.scaffolding.app.features.partnerRelation

class PartnerRelationApiFuel : PartnerRelationApi
