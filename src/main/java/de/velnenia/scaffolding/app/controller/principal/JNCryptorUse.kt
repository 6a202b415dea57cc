package de.velnenia.scaffolding.app.controller.principal

/**
 * Marks a screen that reads encrypted principal QR codes and quick-login links. The decryption
 * lives in the extensions on this type ([decodeQrCode], [displayEnterEncryptedPrincipalDialog]).
 */
interface JNCryptorUse
