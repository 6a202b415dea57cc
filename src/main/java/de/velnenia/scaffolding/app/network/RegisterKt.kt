package de.velnenia.scaffolding.app.network
