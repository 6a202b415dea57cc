/*
 * Declares a Koin module that supplies OAuthRepository through dependency injection.
 */
package de.velnenia.scaffolding.app.features.oath

import de.velnenia.scaffolding.app.features.oath.api.OAuthApiFuel
import de.velnenia.scaffolding.app.features.oath.dao.OAuthDaoRealm
import org.koin.core.module.Module
import org.koin.dsl.module

object OAuth {

  val module: Module = module {
    // single keeps one shared repository, and get() resolves the DAO's constructor argument from
    // Koin.
    single { OAuthRepository(OAuthDaoRealm(get()), OAuthApiFuel) }
  }
}
